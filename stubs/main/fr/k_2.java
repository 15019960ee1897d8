// Stand-in for the CSJ (bytedance) SDK's retrying chain step (obfuscated fr.k_2): keeps the step's
// input (e()), hands f()'s value to the chain, and tries again while d(failure) allows it.
package fr;

public abstract class k_2 extends d_2 {
    private Object input;

    @Override
    @SuppressWarnings("unchecked")
    public Object a(b_2 chain, Object param) throws Throwable {
        input = param;
        while (true) {
            try {
                return chain.a(f());
            } catch (Throwable t) {
                if (!d(t)) {
                    throw t;
                }
            }
        }
    }

    protected Object e() {
        return input;
    }

    protected abstract Object f();

    protected abstract boolean d(Throwable throwable);
}
