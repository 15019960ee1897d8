package app.config;

public interface ItemQueue<E> {
    void add(E q);

    /**
     * 检查队列是否为空
     * @return true如果队列为空，false否则
     */
    boolean isEmpty();
}
