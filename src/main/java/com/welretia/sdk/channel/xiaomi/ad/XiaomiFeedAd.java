package com.welretia.sdk.channel.xiaomi.ad;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.utils.AdsFilling;
import com.welretia.sdk.channel.xiaomi.utils.Utils;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class XiaomiFeedAd {
    private static XiaomiFeedAd instance;

    private XiaomiFeedAd() {

    }

    public static XiaomiFeedAd getInstance() {
        if (instance == null) {
            instance = new XiaomiFeedAd();
        }
        return instance;
    }

    private Activity context;

    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private MMAdFeed mmAdFeed;
    private ViewGroup mAdContent;
    private TextView mCTAView;
    private ViewGroup mAdViewContainer;
    private ViewGroup mContainer;
    private View mView;
    private ImageView closeImageView;

    private View viewTop;
    private View viewBottom;
    private int randomIndex = 0;
    private List<Integer> randomNumbers = null;
    private int randomNum;

    public void loadAndShowFeedAd(Activity activity,HashMap<String, Object> eventMap,String posId, int adType,boolean isBottom,float width,float height) {
        if(posId == null || posId.isEmpty()){
            XiaomiADSDK.getInstance().logUtil.e("FeedAdPosId is null,Don't show");
            return;
        }
        initFeedAd(activity,posId,adType,isBottom,width,height);
        requestFeedAd(eventMap,adType);
    }


    public void initFeedAd(Activity context,String posId,int adType, boolean isBottom,float width,float height) {
        if (!posId.isEmpty()) {
            destroyFeedAd();
            mmAdFeed = new MMAdFeed(WelretiaSDK.getInstance().getApplication(), posId);
            mmAdFeed.onCreate();
            this.context = context;
            setLayout(adType,isBottom,width,height);
        } else {
            XiaomiADSDK.getInstance().logUtil.e("FeedAdPosId is null,initFeedAd failed,AdType is " + adType);
        }
    }

    private void requestFeedAd(HashMap<String, Object> eventMap, int adType){
        MMAdConfig config = new MMAdConfig();
        config.imageWidth = 240;
        config.imageHeight = 240;
        // 广告条数
        config.adCount = 1;
        config.setFeedActivity(this.context);

        mmAdFeed.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list == null || list.size() == 0) {
                    XiaomiADSDK.getInstance().logUtil.e("FeedAd onFeedAdLoaded,LOAD NO AD");
                    mAdError.setValue(new MMAdError(-100));
                    return;
                }
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd onFeedAdLoaded,list=" + list.toString());
                mAd.setValue(list.get(0));
                renderFeedAd(eventMap,mAd.getValue(),adType);
            }

            @Override
            public void onFeedAdLoadError(MMAdError e) {
                XiaomiADSDK.getInstance().logUtil.e("FeedAd onFeedAdLoadError，error=" + e);
                mAdError.setValue(e);
                if (mView.getParent() != null) {
                    mContainer.removeView(mView);
                }
            }
        });
    }

    private void renderFeedAd(HashMap<String, Object> eventMap,MMFeedAd ad, int adType){
        List<View> inflateList = new ArrayList<>();
        inflateList.add(mAdContent);
        List<View> clickList = new ArrayList<>();
        clickList.add(mCTAView);
        FrameLayout.LayoutParams logoParm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ad.registerView(this.context, mAdViewContainer, mAdContent, inflateList, clickList, logoParm, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd onAdShown");
                WelretiaAnalytics.getInstance().event("原生自渲染-展示", eventMap);
            }

            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd onAdClicked");
                WelretiaAnalytics.getInstance().event("原生自渲染-点击", eventMap);
            }

            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                XiaomiADSDK.getInstance().logUtil.e("FeedAd onAdError,errorCode:" + mmAdError.errorCode + "; errorMessage:" + mmAdError.errorMessage);
                if (mView.getParent() != null) {
                    mContainer.removeView(mView);
                }
            }
        },null);

        if (adType == 1) {
            setAdTouchByMistake();
        } else {
            closeImageView.setOnClickListener(onClickListener);
        }

        ((TextView) mView.findViewById(this.context.getResources().getIdentifier("view_title", "id", this.context.getPackageName()))).setText(ad.getTitle());
        ((TextView) mView.findViewById(this.context.getResources().getIdentifier("view_desc", "id", this.context.getPackageName()))).setText(ad.getDescription());

        ImageView adLogoView = mView.findViewById(this.context.getResources().getIdentifier("view_ad_logo", "id", this.context.getPackageName()));
        if (ad.getAdLogo() != null) {
            adLogoView.setImageBitmap(ad.getAdLogo());
        } else {
            adLogoView.setImageBitmap(null);
        }
        if (!TextUtils.isEmpty(ad.getCTAText())) {
            mCTAView.setText(ad.getCTAText());
        }
        ImageView iconView = mView.findViewById(this.context.getResources().getIdentifier("view_icon", "id", this.context.getPackageName()));
        ImageView largeImageView = mView.findViewById(this.context.getResources().getIdentifier("view_large_image", "id", this.context.getPackageName()));
        FrameLayout videoContainer = mView.findViewById(this.context.getResources().getIdentifier("view_video_container", "id", this.context.getPackageName()));

        switch (ad.getPatternType()) {
            case 1: //大图
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd:NATIVE_LARGE_1_IMAGE");
                if (ad.getImageList().size() > 0) {
                    Glide.with(this.context).load(ad.getImageList().get(0).getUrl()).into(largeImageView);
                    largeImageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    setCompsImgVisibility(View.GONE);
                }else{
                    Toast.makeText(this.context,"图片url为空",Toast.LENGTH_SHORT).show();
                }

                break;
            case 2://小图
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd:NATIVE_SMALL_1_IMAGE");
                if (ad.getIcon() != null) {
                    Glide.with(this.context).load(ad.getIcon().getUrl()).into(iconView);
                }else if (ad.getImageList().size() > 0) {
                    //getIcon为空，从getImageList中取图
                    Glide.with(this.context).load(ad.getImageList().get(0).getUrl()).into(iconView);
                    iconView.setVisibility(View.VISIBLE);
                    largeImageView.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    setCompsImgVisibility(View.GONE);
                }else{
                    Toast.makeText(this.context,"图片url为空",Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
            case 4://组图(小图+大图)或者三小图
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd:NATIVE_SMALL_1_LARGE_1_IMAGE or NATIVE_MULTIPLE_IMAGES");
                iconView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                largeImageView.setVisibility(View.GONE);
                if (ad.getIcon() != null) {
                    Glide.with(this.context).load(ad.getIcon().getUrl()).into(iconView);
                }

                int len = ad.getImageList().size();
                if (len > 0) {
                    if(ad.getImageList().get(0)!=null)
                        Glide.with(this.context).load(ad.getImageList().get(0).getUrl()).into((ImageView) mView.findViewById(this.context.getResources().getIdentifier("composImg1", "id", this.context.getPackageName())));
                    if(len>1&&ad.getImageList().get(1)!=null)
                        Glide.with(this.context).load(ad.getImageList().get(1).getUrl()).into((ImageView) mView.findViewById(this.context.getResources().getIdentifier("composImg2", "id", this.context.getPackageName())));
                    if(len>2&&ad.getImageList().get(2)!=null)
                        Glide.with(this.context).load(ad.getImageList().get(2).getUrl()).into((ImageView) mView.findViewById(this.context.getResources().getIdentifier("composImg3", "id", this.context.getPackageName())));
                    setCompsImgVisibility(View.VISIBLE);

                }

                break;
            case 5://视频
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd:NATIVE_VIDEO");
                videoContainer.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                setCompsImgVisibility(View.GONE);
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View adVideoView = ad.getVideoView(this.context);
                videoContainer.addView(adVideoView, videoParams);
                break;
        }
    }

    private void setLayout(int adType,boolean isBottom,float width,float height){
            if (mView != null && mView.getParent() != null) {
                mContainer.removeView(mView);
            }
            mContainer = this.context.findViewById(android.R.id.content);
            if (adType == 0) {
                mView = LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier("fragment_feed_ad", "layout", this.context.getPackageName()), null);
            } else {
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mView = LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier("touch_by_mistake_interstitialad_view_landscape", "layout", this.context.getPackageName()), null);
                } else {
                    mView = LayoutInflater.from(this.context).inflate(this.context.getResources().getIdentifier("touch_by_mistake_interstitialad_view", "layout", this.context.getPackageName()), null);
                }
            }
            mAdContent = mView.findViewById(this.context.getResources().getIdentifier("view_ad_view", "id", this.context.getPackageName()));
            mCTAView = mView.findViewById(this.context.getResources().getIdentifier("view_ad_cta", "id", this.context.getPackageName()));
            mAdViewContainer = mView.findViewById(this.context.getResources().getIdentifier("view_ad_container", "id", this.context.getPackageName()));

            FrameLayout.LayoutParams params;
            if(width==0||height==0){
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                params = new FrameLayout.LayoutParams((int)width, (int)height);
            }

            if(isBottom){
                params.gravity = Gravity.BOTTOM;
            }else {
                params.gravity = Gravity.CENTER;
            }
            mContainer.addView(mView, params);
            closeImageView = mView.findViewById(this.context.getResources().getIdentifier("view_ad_close", "id", this.context.getPackageName()));
            viewTop = mView.findViewById(this.context.getResources().getIdentifier("view_top", "id", this.context.getPackageName()));
            viewBottom = mView.findViewById(this.context.getResources().getIdentifier("view_bottom", "id", this.context.getPackageName()));

    }

    private int nextRandomNum(int method){
        if (AdsFilling.getInstance().getFrequencyNum() == 0) {
            XiaomiADSDK.getInstance().logUtil.d("RandomNum defaults to 100.");
            return 100;
        } else {
            if (randomIndex == 0) {
                randomNumbers = Utils.getRandomNum1to10();
                XiaomiADSDK.getInstance().logUtil.d("RandomNum filled.");
            } else if (randomIndex > 9) {
                randomIndex = 0;
                randomNumbers = Utils.getRandomNum1to10();
                XiaomiADSDK.getInstance().logUtil.d("RandomNum filled.");
            }
            XiaomiADSDK.getInstance().logUtil.d(method + "-RandomNum:" + randomNumbers.get(randomIndex) * 10);
            return randomNumbers.get(randomIndex++) * 10;
        }
    }

    private void setAdTouchByMistake() {
        viewTop.setOnTouchListener((view, motionEvent) -> {
            if (AdsFilling.getInstance().getFrequencyType() == 0) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    randomNum = nextRandomNum(0);
                }
                return randomNum > AdsFilling.getInstance().getFrequencyNum();
            } else {
                return true;
            }
        });

        viewBottom.setOnTouchListener((view, motionEvent) -> {
            if (AdsFilling.getInstance().getFrequencyType() == 0) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    randomNum = nextRandomNum(0);
                }
                return randomNum > AdsFilling.getInstance().getFrequencyNum();
            } else {
                return true;
            }
        });

        closeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (AdsFilling.getInstance().getFrequencyType() == 0) {
                    closeImageView.setOnClickListener(onClickListener);
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        randomNum = nextRandomNum(1);
                    }
                    if (randomNum > AdsFilling.getInstance().getFrequencyNum()) {
                        closeImageView.setOnClickListener(onClickListener);
                    }
                }
                return false;
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mView.getParent() != null) {
                XiaomiADSDK.getInstance().logUtil.progress("FeedAd onAdClose");
                randomIndex = 0;
                mContainer.removeView(mView);
            }
        }
    };

    private void setCompsImgVisibility(int visibility){
        mView.findViewById(this.context.getResources().getIdentifier("composImg1", "id", this.context.getPackageName())).setVisibility(visibility);
        mView.findViewById(this.context.getResources().getIdentifier("composImg2", "id", this.context.getPackageName())).setVisibility(visibility);
        mView.findViewById(this.context.getResources().getIdentifier("composImg3", "id", this.context.getPackageName())).setVisibility(visibility);
    }

    public void destroyFeedAd() {
        if (mAd.getValue() != null) {
            mAd.getValue().destroy();
            // Cleared once destroyed, so a failed next load leaves no destroyed ad to destroy again.
            mAd.setValue(null);
        }
    }

    public void closeFeedAd(){
        if(mView != null && mView.getParent()!=null){
            XiaomiADSDK.getInstance().logUtil.progress("FeedAd onAdClose");
            randomIndex = 0;
            mContainer.removeView(mView);
        }
    }
}
