// Stand-in for the banner library's click listener: the Banner stand-in calls it with the tapped
// page's position.
package listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
