// Stand-in for the banner library's page transformer list (obfuscated names as called): g is a
// plain transformer that leaves the ViewPager's own slide as it is.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class d_2 {
    public static Class<? extends ViewPager.PageTransformer> g = Plain.class;

    public static class Plain implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
