/*
 * A minimal queue contract for adding items and checking for emptiness.
 */
package app.config;

public interface ItemQueue<E> {
    void add(E item);

    /**
     * 检查队列是否为空
     * @return true如果队列为空，false否则
     */
    boolean isEmpty();
}
