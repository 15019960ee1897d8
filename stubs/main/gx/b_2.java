// Stand-in for a CSJ (bytedance) crash module state object (obfuscated gx.b_2); no members are used.
package gx;

public class b_2 {
}
