/*
 * Shows a vertically paged list of full-screen videos, fetched ten per page from the server, with
 * native ads spliced in after every three videos once they load. The page-change listener pauses
 * the leaving page and plays child 0 of the list, which binds the shared videoView, seekBar and
 * loadingIndicator fields that the click, seek, info and progress handlers then use. While a
 * non-ad video that has not yet played through is rendering, MessageHandler drives a one-second
 * loop that fills an energy ring from a pool of scores; when the pool runs out the browse is
 * reported and, on success, the ring and pool reset. Visibility changes and onPause/onResume pause
 * and resume playback through setPlaybackState.
 */
package app.tabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.utils.StringUtils;
import com.network.imageload.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.zb.hj.R;
import com.zb.hj.home.util.MyLayoutManager;
import com.zb.hj.widget.CircleImageView;
import com.zb.hj.widget.FullWindowVideoView;
import com.zb.hj.widget.RoundProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lorveno.AdInitializer;
import lorveno.AdListListener;
import app.device.DeviceUtils;
import app.model.home.VideoItem;
import app.model.home.VideoListResponse;
import app.request.HttpClient;
import base.ApiUrls;
import base.BaseFragment;
import app.api.BaseResponse;
import callback.HttpCallback;
import io.dcloud.adnative.NativeAdManager;
import listener.LoadRefreshListener;
import refresh.RefreshHandle;

/**
 * @Description:  首页 ： 视频列表
 */
public class HomeFragment extends BaseFragment  {

    private View rootView;
    private AVLoadingIndicatorView loadingIndicator;
    private FullWindowVideoView videoView;
    private SeekBar seekBar;
    private ImageView signButton, pointButton, pointAnimView;
    private TextView addProgressText, emptyText;
    private RoundProgress progressRing;
    private RecyclerView videoList;
    private VideoAdapter videoAdapter;
    private SmartRefreshLayout refreshLayout;
    private MyLayoutManager layoutManager;

    private static final String LOG_TAG = "api2";
    /**
     * Entries shown by the adapter, videos and ads mixed in one list.
     */
    private List<VideoItem> videoItems =new ArrayList<>();
    /**
     * Every batch of ads received is also appended here.
     */
    private List<AdInitializer> adList = new ArrayList<>();
    private static final int VIEW_TYPE_VIDEO = 0;
    private static final int VIEW_TYPE_AD = 1;

    /**
     * Page number of the last requested page; load-more increments it and a failed load-more rolls
     * it back.
     */
    private int pageIndex = 1;      //当前页
    private int totalPages = 1;     //总页数
    /**
     * Index into videoItems of the selected page; the handler, progress updater and completion
     * callback all read the item here.
     */
    private int currentPosition;    //当前列表位置
    /**
     * Where playback should resume; startPlayback seeks only when it is above zero and then sets
     * it back to -1.
     */
    private int seekPosition = -1;  //视频播放位置
    /**
     * Set by rendering-start and buffering-end events, cleared by buffering-start; score ticks
     * continue only while it is true.
     */
    private boolean isRendering;    //视频正在播放
    /**
     * Sum of score/10 per tick; drawing a full pool of sixty scores adds up to 100.
     */
    private float totalScore = 0;   //能量球当前累计积分
    /**
     * Last page received; ads are inserted into this list before it is merged into videoItems.
     */
    private List<VideoItem> loadedItems; //从数据源加载的项
    /**
     * Scores still to be drawn; each tick removes one.
     */
    private List<Integer> rewardScores; //随机分数数组

    /**
     * Set when the fragment is hidden or paused, so visibility and lifecycle callbacks pause or
     * resume only once per change.
     */
    private boolean isPaused;       //页面隐藏
    private boolean isVideoPaused;  //视频已暂停
    private boolean isRefresh;      //刷新
    private boolean isUserVisible;  //用户可见
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Message 0 is one score tick that schedules the next; 1 shows the spend animation and reports
     * the browse; 2 hides the animation.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:     //向能量球加分
                    // A tick counts only while frames are rendering, playback is not paused, and
                    // the current item is neither an ad nor already played through; otherwise
                    // nothing re-sends message 0, so the loop stops until a playback or info event
                    // restarts it.
                    if( isRendering && !isVideoPaused && 
                            !videoItems.get(currentPosition).isAd &&
                            !videoItems.get(currentPosition).played ) {
                        addProgressText.setVisibility(View.VISIBLE);
                        addScoreTick();
                    }
                    else {
                        addProgressText.setVisibility(View.GONE);
                    }
                    break;
                case 1:     //播放能量球消耗动画
                    pointAnimView.setVisibility(View.VISIBLE);
                    reportVideoBrowse();
                    break;
                case 2:     //能量球消耗动画结束
                    pointAnimView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 更新当前播放进度
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every second while the current item is a video, so moving onto an ad
            // page ends the loop; the seek bar maximum is filled in lazily because it may still be
            // unset when playback starts.
            if( !videoItems.get(currentPosition).isAd ) {
                if( videoView != null && videoView.isPlaying() ){
                    int position = videoView.getCurrentPosition();
                    if (seekBar.getMax() <= 0)
                        seekBar.setMax(videoView.getDuration());

                    seekBar.setProgress(position);
                }
                messageHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_tab, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.load_more);

        signButton = rootView.findViewById(R.id.home_sign);
        pointButton = rootView.findViewById(R.id.home_point);
        pointAnimView = rootView.findViewById(R.id.anim_point_get);
        progressRing = rootView.findViewById(R.id.home_progress);
        addProgressText = rootView.findViewById(R.id.home_progress_add);

        emptyText = rootView.findViewById(R.id.tv_no_data);
        videoList = rootView.findViewById(R.id.rcv_video);

        layoutManager = new MyLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        videoAdapter = new VideoAdapter(getActivity());
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(videoAdapter);
        // The adapter holds the same list object as videoItems until updateVideoList replaces it.
        videoAdapter.setItems(videoItems);

        initListeners();

        // The score pool must exist before the first rendering event sends a tick.
        rewardScores = createRewardScores();

        // The first load is a refresh, so its result replaces videoItems outright.
        loadVideoPage(true, 0);
        // The animation view is loaded and then hidden; message 1 shows it and message 2 hides it
        // again.
        ImageLoader.loadDrawable(getActivity(), R.drawable.anim_point, pointAnimView);
        pointAnimView.setVisibility(View.GONE);
    }

    private void initListeners() {

        refreshLayout.a(new LoadRefreshListener() {
            @Override
            public void onLoadMore(@NonNull RefreshHandle refreshLayout) {
                // Asks for the next page only while one exists; pageIndex is bumped before the
                // request and rolled back in onError if it fails.
                if(pageIndex + 1 <= totalPages) {
                    pageIndex ++;
                    loadVideoPage(false, pageIndex);
                }
                else {
                    HomeFragment.this.refreshLayout.h();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshHandle refreshLayout) {
                // Refresh restarts from page 1 and its result replaces the list in
                // updateVideoList.
                pageIndex = 1;
                loadVideoPage(true,pageIndex);
            }
        });

        signButton.setOnClickListener(view -> {
            onSignClick(view);
        });
        pointButton.setOnClickListener(view -> {
            onPointClick(view);
        });

        layoutManager.setListener(new MyLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageDetached(boolean isNext, int position) {
                Log.e(LOG_TAG, "" + position + isNext);
                // Picks which child to pause: child 1 when moving back, child 0 when moving
                // forward.
                int childIndex = !isNext ? 1 : 0;
                if (!videoItems.get(position).isAd)
                    pauseVideoAt(childIndex);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                HomeFragment.this.currentPosition = position;
                // Prefetches the next page when the selection is within the last two items, e.g.
                // with 10 items positions 8 and 9 trigger it.
                if (currentPosition > videoItems.size() - 3 && pageIndex + 1 <= totalPages) {
                    pageIndex++;
                    loadVideoPage(false, pageIndex);
                }
                // The selected page is played as child 0 of the list; ad pages are left alone.
                if (!videoItems.get(position).isAd)
                    playVideoAt(0);
            }

            @Override
            public void onPageReset() {
            }
        });
    }

    private void onSignClick(View v) {
        openWebPage("", ApiUrls.buildUrl("/#/signin"));
    }

    private void onPointClick(View v) {
        openWebPage("", ApiUrls.buildUrl("/#/points"));
    }

    private void pauseVideoAt(int childIndex) {
        // The flag is set before the view lookup so score ticks stop even when no child view
        // exists.
        isVideoPaused = true;
        View content = videoList.getChildAt(childIndex);
        if( content == null )
            return;

        FullWindowVideoView video = content.findViewById(R.id.video_view);
        ImageView thumb = content.findViewById(R.id.img_thumb);
        ImageView play = content.findViewById(R.id.img_play);

        if( video == null )
            return;
        video.stopPlayback();
        // The thumbnail covers the stopped frame until the next rendering-start event fades it out
        // again.
        thumb.animate().alpha(1.0f).start();
        play.animate().alpha(0.0f).start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void playVideoAt(int childIndex) {
        if( videoItems.get(childIndex).isAd )
            return;

        // A newly selected page plays from the beginning and no ticks run until its first frame
        // renders.
        isRendering = false;
        seekPosition = 0;

        View content = videoList.getChildAt(childIndex);
        if( content == null )
            return;

        // These fields now point at this page's views and are what the click, seek, info and
        // progress handlers act on.
        videoView = content.findViewById(R.id.video_view);
        ImageView play = content.findViewById(R.id.img_play);
        ImageView thumb = content.findViewById(R.id.img_thumb);
        seekBar = content.findViewById(R.id.video_seek);
        loadingIndicator = content.findViewById(R.id.video_loading);

        if( videoView == null )
            return;

        videoView.setOnPreparedListener(mp -> {
            onVideoPrepared(mp);
        });
        videoView.setOnCompletionListener(mp -> {
            onVideoCompletion(mp);
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            return onVideoInfo(thumb, mp, what, extra);
        });
        videoView.setOnClickListener(view -> {
            onVideoClick(play, view);
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Records every progress change, including those set by the progress updater, so a
                // later startPlayback resumes from the last known position.
                seekPosition = progress;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int current = seekBar.getProgress();
                // While paused no seek happens here; the stored seekPosition is applied by the
                // next startPlayback.
                if( videoView.isPlaying()) {
                    videoView.seekTo(current);
                }
            }
        });

        // Playback starts before the play icon is wired; startPlayback returns early while the
        // fragment is not visible to the user.
        startPlayback(play, videoView, seekBar);

        play.setOnClickListener(view -> {
            onThumbClick(play, view);
        });
    }

    private void onVideoCompletion(MediaPlayer mp) {
        // Marking the item played stops further score ticks for it, while the video itself
        // restarts and then loops.
        videoItems.get(currentPosition).played = true;
        mp.start();
        mp.setLooping(true);
    }

    private static void onVideoPrepared(MediaPlayer mp) {
    }

    private boolean onVideoInfo(ImageView thumb, MediaPlayer mp, int what, int extra) {
        switch (what) {
            // First frame shown: hide the spinner and thumbnail and start the tick loop one second
            // later.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                loadingIndicator.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
                thumb.animate().alpha(0).setDuration(200).start();
                isRendering = true;
                messageHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                loadingIndicator.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.GONE);
                // Clearing isRendering lets the next tick end the loop during buffering.
                isRendering = false;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                loadingIndicator.setVisibility(View.GONE);
                seekBar.setVisibility(View.VISIBLE);
                isRendering = true;
                // Any pending tick is removed before re-sending so only one tick chain runs.
                messageHandler.removeMessages(0);
                messageHandler.sendEmptyMessageDelayed(0, 1000);
                break;
        }
        // Returns false, so the info event is reported as not handled.
        return false;
    }

    private void onVideoClick(ImageView play, View view) {
        // Tapping the video and tapping the play icon both toggle between pause and play.
        if (videoView.isPlaying())
            pausePlayback(play, videoView, seekBar);
        else
            startPlayback(play, videoView, seekBar);
    }

    private void onThumbClick(ImageView play, View view) {
        if( videoView.isPlaying() )
            pausePlayback(play, videoView, seekBar);
        else
            startPlayback(play, videoView, seekBar);
    }

    public void setPlaybackState(boolean play) {
        if( videoItems != null && videoItems.size() > 0 ) {
            // Skips ad pages; the size check before it keeps get(currentPosition) off an empty
            // list.
            if (videoItems.get(currentPosition).isAd)
                return;

            if (videoList == null)
                return;

            // Only child 0 is controlled, the same child playVideoAt uses for the selected page.
            View content = videoList.getChildAt(0);
            if (content == null)
                return;

            FullWindowVideoView video = content.findViewById(R.id.video_view);
            ImageView thumb = content.findViewById(R.id.img_thumb);
            ImageView play_icon = content.findViewById(R.id.img_play);
            SeekBar seekBar = content.findViewById(R.id.video_seek);

            if (play)
                startPlayback(play_icon, video, seekBar);
            else
                pausePlayback(play_icon, video, seekBar);
        }
    }

    public void startPlayback(ImageView play, FullWindowVideoView videoView, SeekBar seekBar)  {
        if( videoView == null )
            return;

        // Nothing plays while the fragment is hidden; setUserVisibleHint and onResume call back
        // here when it becomes visible.
        if( !isUserVisible )
            return;

        isVideoPaused = false;
        play.animate().alpha(0).start();

        // Resumes from a paused or dragged position; the 0 set by playVideoAt skips the seek, and
        // -1 marks the stored position as used.
        if (seekPosition > 0)
            videoView.seekTo(seekPosition);
        videoView.start();
        seekBar.setMax(videoView.getDuration());
        seekPosition = -1;

        // Any pending tick is dropped and re-sent only when frames are already rendering, so at
        // most one tick chain runs; otherwise the rendering-start event starts it.
        messageHandler.removeMessages(0);
        seekBar.postDelayed(progressUpdater, 10);

        if ( isRendering )
            messageHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void pausePlayback(ImageView play, FullWindowVideoView videoView, SeekBar seekBar) {
        if( videoView == null )
            return;

        isVideoPaused = true;
        // The saved position is what startPlayback seeks back to.
        seekPosition = videoView.getCurrentPosition();
        seekBar.setProgress(seekPosition);
        play.animate().alpha(0.7f).start();
        videoView.pause();
    }

    /**
     * Sixty scores, ten copies of six values that sum to 100, so drawing them all adds 10 × 100 /
     * 10 = 100 to totalScore.
     */
    public List<Integer> createRewardScores() {
        List<Integer> scores = new ArrayList<Integer>();
        for(int i=0;i<10;i++) {
            scores.add(12);
            scores.add(13);
            scores.add(16);
            scores.add(18);
            scores.add(19);
            scores.add(22);
        }
        return scores;
    }

    public void addScoreTick()  {
        // An empty pool means the ring is full: message 1 reports the browse and no further tick
        // is scheduled.
        if( rewardScores.size() == 0 ){
            messageHandler.sendEmptyMessage(1);
            return;
        }

        Random random = new Random();
        int size = rewardScores.size() - 1;
        // nextInt(count - 1) covers every index except the last, so the last entry is drawn only
        // when it is the only one left; with 60 entries the index is in 0..58.
        int index = (size == 0) ? 0 : random.nextInt(rewardScores.size() - 1);
        float score = rewardScores.get(index);
        rewardScores.remove(index);

        // A drawn 16 shows "+16.0" and adds 1.6 to the ring.
        totalScore += score / 10.0f;
        addProgressText.setText("+"+score);
        progressRing.setProgress(totalScore, false);
        messageHandler.sendEmptyMessageDelayed(0,1000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // isPaused makes this a no-op when the state has not changed, so repeated hints do not
        // pause or resume twice.
        if( isVisibleToUser ) {
            if (isPaused) {
                isPaused = false;
                setPlaybackState(true);
            }
        }
        else {
            if( !isPaused ) {
                isPaused = true;
                setPlaybackState(false);
            }
        }
    }
    /*******************下面是视频数据列表*****************/
    public void loadVideoPage(boolean refresh, int index) {
        // Saved so updateVideoList knows whether to replace or append.
        this.isRefresh = refresh;
        long currentMills = System.currentTimeMillis();
        // The signature is the MD5 of the same timestamp string sent as currentMills.
        String signature = StringUtils.md5(currentMills + "");

        HttpClient.builder().url(ApiUrls.buildUrl(""))
                .addParam("", signature)
                .addParam("currentMills", currentMills + "")
                .addParam("page", index + "")
                .addParam("limit", "10")
                .build()
                .get(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                       handleVideoList((VideoListResponse)data);
                    }

                    private void handleVideoList(VideoListResponse response) {
                        // Both calls run on success and on error before the response is examined.
                        refreshLayout.g();
                        refreshLayout.h();

                        if(response == null || response.page == null)
                            return;

                        totalPages = response.page.totalPage;
                        loadedItems = response.page.list;

                        // Videos are shown right away; ads are spliced in when loadNativeAd
                        // reports back, which runs updateVideoList a second time on the same
                        // loadedItems.
                        updateVideoList(null);
                        loadNativeAd(loadedItems.size() / 3);
                    }

                    @Override
                    public void onError(int code, String error) {
                        refreshLayout.g();
                        refreshLayout.h();
                        // A failed load-more gives back the page number so the next attempt asks
                        // for the same page.
                        if( !refresh )
                            pageIndex--;
                        showToast(error);
                    }
                });
    }

    public void reportVideoBrowse() {
        HttpClient.builder()
                .url(ApiUrls.buildUrl("/xiangjia/v1/app/userScoreRecord/browseVideo"))
                .addParam("score", "1")
                .build()
                .post(new HttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((BaseResponse)data);
                    }

                    private void handleResponse(BaseResponse response) {
                        // On success the ring empties, the pool is refilled and ticks restart
                        // after a second, and the animation is hidden five seconds later; on error
                        // nothing is reset, so ticks stay stopped.
                        if ( response != null ) {
                            totalScore = 0.0f;
                            messageHandler.sendEmptyMessageDelayed(2, 5000);
                            progressRing.setProgress(totalScore, false);
                            rewardScores = createRewardScores();
                            messageHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }
                });
    }
    //加载广告列表
    public void loadNativeAd(int count) {
        // Requests three ads sized to the full screen width and the screen height minus 50dp.
        NativeAdManager.DrawParams drawParams = new NativeAdManager.DrawParams();
        drawParams.count = 3;
        drawParams.unitId = "";
        drawParams.width = (int) DeviceUtils.getScreenWidth(getContext());     //宽：屏幕宽度
        drawParams.height = (int) DeviceUtils.getScreenHeight(getContext()) - DeviceUtils.dpToPx(getContext(), 50.0f);   //高：屏幕高度减去50dp
        NativeAdManager.loadDrawInfoFlow(getActivity(), drawParams, new AdListListener() {
            @Override
            public void reportFailure(int code, String err) {
                Log.e(LOG_TAG,code + "        " + err);
                // Without ads the merge still runs again, with nothing to insert.
                updateVideoList(null);
            }

            @Override
            public void onAdsLoaded(List<AdInitializer> list) {
                Log.e(LOG_TAG, "adlist:  " + list.size());
                if( adList != null )
                    adList.addAll(list);
                updateVideoList(list);
            }
        });
    }
    //更新列表
    public void updateVideoList(List<AdInitializer> adList) {

        // Ad i goes to index (i + 1) * 4 - 1 of the loaded page; earlier inserts shift later
        // items, so the ads land at 3, 7, 11 and every fourth slot is an ad. With 10 videos and
        // three ads the checks are 3 ≤ 10, 7 ≤ 11 and 11 ≤ 12, giving 13 entries; an index past
        // the list end stops insertion.
        if( adList != null && adList.size() > 0 && videoAdapter != null ) {
            for(int i=0;i<adList.size();i++) {
                if( (i + 1) * 4 - 1 > loadedItems.size() )
                    break;
                VideoItem videoItem = new VideoItem();
                videoItem.isAd = true;
                videoItem.drawAd = adList.get(i);
                loadedItems.add( (i + 1) * 4 - 1, videoItem);
            }
        }

        // A refresh makes videoItems the same list as loadedItems, so ads inserted on the second
        // pass show up in it directly.
        if( isRefresh )
            videoItems = loadedItems;
        else {
            // Removing the loaded items first keeps the second merge for the same page from adding
            // them twice.
            videoItems.removeAll(loadedItems);
            videoItems.addAll(loadedItems);
            // Keeps only the newest 60 entries, e.g. 65 entries drop the first 5; copying avoids
            // holding a subList view of the old list.
            if( videoItems.size() > 60 )
                videoItems = new ArrayList<>(videoItems.subList(videoItems.size()-60, videoItems.size()));
        }
        if( videoItems != null && videoItems.size() > 0 ) {
            emptyText.setVisibility(View.GONE);
        }
        else {
            emptyText.setVisibility(View.VISIBLE);
        }
        videoAdapter.setItems(videoItems);
    }
    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        setPlaybackState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused && isUserVisible) {
            isPaused = false;
            setPlaybackState(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message and runnable on this handler, so no tick,
        // animation or progress update posted through it runs after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        NativeAdManager.releaseAllAds();
    }

    /**
     * Each page is either a video or an ad view, chosen by the item's isAd flag.
     */
    class VideoAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<VideoItem> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((VideoViewHolder)holder, position);
        }

        public VideoAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<VideoItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public VideoViewHolder buildViewHolder(ViewGroup parent, int viewType) {

            View view = null;
            switch (viewType) {
                case VIEW_TYPE_VIDEO:
                    view = LayoutInflater.from(context).inflate(R.layout.item_home_video, parent, false);
                    break;
                case VIEW_TYPE_AD:
                    view = LayoutInflater.from(context).inflate(R.layout.activity_native_unified_ad_full_screen, parent, false);
                    break;
            }
            return new VideoViewHolder(view, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Reads videoItems, the list that setItems is always given.
            if( videoItems.get(position).isAd )
                return VIEW_TYPE_AD;

            return VIEW_TYPE_VIDEO;
        }

        public void bindViewHolder(VideoViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_VIDEO:
                    VideoItem item = items.get(position);
                    if( item == null )
                        break;

                    ImageLoader.loadImage(context, item.coverUrl, holder.thumbView);
                    ImageLoader.loadImage(context, item.icon, holder.avatarView);
                    holder.videoView.setVideoDimensions(item.width, item.height);
                    holder.videoView.setVideoPath(item.ossUrl);
                    holder.titleView.setText(item.fileTitle);
                    // The seek bar stays hidden and the spinner shown until the rendering-start
                    // event reverses both.
                    holder.seekBar.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);

                    // Starts a progress loop for the bound page.
                    holder.seekBar.postDelayed(progressUpdater, 10);
                    break;
                case VIEW_TYPE_AD:
                    bindAdViewHolder(position, holder);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout adContainer;
            ImageView thumbView;
            FullWindowVideoView videoView;
            ImageView playView;
            RelativeLayout rootLayout;

            private TextView titleView, newBadge;
            private CircleImageView avatarView;
            private SeekBar seekBar;
            private AVLoadingIndicatorView loadingView;

            public VideoViewHolder(View view, int type) {
                super(view);
                // The ad case has no break, so ad holders also look up the video views; any that
                // are missing from the ad layout stay null.
                switch (type) {
                    case VIEW_TYPE_AD:
                        adContainer = view.findViewById(R.id.native_ad_container);
                    case VIEW_TYPE_VIDEO:
                        thumbView = view.findViewById(R.id.img_thumb);
                        videoView = view.findViewById(R.id.video_view);
                        playView = view.findViewById(R.id.img_play);
                        rootLayout = view.findViewById(R.id.root_view);
                        avatarView = view.findViewById(R.id.avatar_video);
                        titleView = view.findViewById(R.id.title_video);
                        newBadge = view.findViewById(R.id.tv_has_new);
                        seekBar = view.findViewById(R.id.video_seek);
                        loadingView = view.findViewById(R.id.video_loading);
                        break;
                }

            }
        }

        private void bindAdViewHolder(int position, VideoViewHolder vh) {
            items.get(position).drawAd.initialize(getActivity(), new AdInitializer.AdCallback() {
                @Override
                public void onView(View v) {
                    // The container is cleared so a recycled holder shows only this ad, and the ad
                    // view is detached from any previous parent because a view can have only one
                    // parent.
                    vh.adContainer.removeAllViews();
                    if( v.getParent() != null )
                        ((ViewGroup) v.getParent()).removeView(v);
                    vh.adContainer.addView(v);
                }

                @Override
                public void onReady() {}

                @Override
                public void onFailure(String errorMsg, int code) {}

                @Override
                public void onClose() {}
            });
        }
    }

}
