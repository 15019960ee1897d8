// Stand-in for the CSJ (bytedance) crash module's extra-data provider (obfuscated f_2); no members are used.
package com.bytedance.tea.crash;

public interface f_2 {
}
