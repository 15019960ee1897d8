// Stand-in for the CSJ (bytedance) SDK's processing chain (obfuscated fr.b_2): a(input) runs the rest
// of the chain.
package fr;

public interface b_2<T> {
    Object a(T input) throws Throwable;
}
