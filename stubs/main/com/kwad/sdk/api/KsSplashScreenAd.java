// Stand-in for the KS ad SDK's KsSplashScreenAd: getFragment gives a fragment showing the placeholder,
// which reports its start when shown and its end on a tap (after the click) or after 3 s.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.Placeholder;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onSkippedAd();

        void onAdShowEnd();

        void onAdShowStart();
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.listener = listener;
        return fragment;
    }

    public static class SplashFragment extends Fragment {
        SplashScreenAdInteractionListener listener;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = Placeholder.view(inflater.getContext(), Placeholder.KS);
            final SplashScreenAdInteractionListener l = listener;
            if (l != null) {
                Placeholder.timed(v, false, l::onAdShowStart, l::onAdClicked, l::onAdShowEnd);
            }
            return v;
        }
    }
}
