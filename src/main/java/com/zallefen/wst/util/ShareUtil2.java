package com.zallefen.wst.util;

import android.content.Context;

import com.zallefen.wst.bean.ShareBean;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Sharing through ShareSDK to the named platform (e.g. Wechat.NAME): a web page described by a
 * ShareBean, or a picture by its address.
 */
public class ShareUtil2 {

    public static void share(Context context, String platformName, ShareBean shareBean) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(shareBean.getTitle());
        params.setText(shareBean.getContent());
        params.setImageUrl(shareBean.getImg());
        params.setUrl(shareBean.getUrl());
        ShareSDK.getPlatform(platformName).share(params);
    }

    public static void share(Context context, String platformName, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        params.setImageUrl(imageUrl);
        ShareSDK.getPlatform(platformName).share(params);
    }
}
