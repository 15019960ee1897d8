// Stand-in for a step of the CSJ (bytedance) SDK's processing chain (obfuscated fr.d_2).
package fr;

public abstract class d_2 {
    public abstract Object a(b_2 chain, Object param) throws Throwable;
}
