// Stand-in for the CSJ (bytedance) crash module's init params (obfuscated d_2); no members are used.
package com.bytedance.tea.crash;

public interface d_2 {
}
