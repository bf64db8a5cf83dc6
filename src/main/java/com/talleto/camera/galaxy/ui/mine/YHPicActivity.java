/*
 * Full-screen image viewer that loads the "url" intent extra into an image view and offers two
 * WeChat share buttons. initView creates and registers the WeChat API object and stores the url.
 * initData wires the back button and both share buttons, whose handlers read url and api only when
 * tapped. Each share decodes the file at url, builds an image message with a 130x160 thumbnail,
 * and sends it to either a chat or the timeline; the two handlers differ only in that scene.
 */
package com.talleto.camera.galaxy.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talleto.camera.galaxy.R;
import com.talleto.camera.galaxy.ui.base.BaseActivity;
import com.talleto.camera.galaxy.util.RxUtils;
import com.talleto.camera.galaxy.util.StatusBarUtil;
import com.talleto.camera.galaxy.util.WeixinAvilibleUtils;
import com.talleto.camera.galaxy.util.WxUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

/**
 * 查看大图界面
 */
public final class YHPicActivity extends BaseActivity {
    /**
     * Set in initView and read through getApi when a share is sent.
     */
    public IWXAPI api;//微信要使用的变量

    @Override
    public int setLayoutId() {
        return R.layout.yh_pic_activity;
    }

    /**
     * Path of the image shown and shared; initView replaces it with the intent extra, which may be
     * null.
     */
    public String url = "";

    @Override
    public void initData() {


        findViewById(R.id.iv_back_pic_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shares to a single chat. The WeChat-installed check runs on each tap, so installing
        // WeChat later is picked up without reopening the screen.
        RxUtils.INSTANCE.doubleClick(findViewById(R.id.ll_wx), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {

                boolean weixinAvilible = new WeixinAvilibleUtils().isWeixinAvilible(YHPicActivity.this);

                if (weixinAvilible) {
                    // The "url" extra must be a local file path, since it is decoded from disk
                    // here; anything else (absent, a web address, a missing file) decodes to null.
                    File f = new File(getUrl() == null ? "" : getUrl());
                    String absolutePath = f.getAbsolutePath();
                    Bitmap bmp = BitmapFactory.decodeFile(absolutePath);
                    if (bmp == null) {
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }
                    WXImageObject imgObj = new WXImageObject(bmp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    // The thumbnail is scaled to exactly 130x160 with filtering, whatever the
                    // source aspect ratio; the full bitmap is recycled only after the image object
                    // has been built from it.
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 130, 160, true);
                    bmp.recycle();
                    msg.thumbData = WxUtil.bmpToByteArray(thumb, true);  // 设置缩略图

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;


                    getApi().sendReq(req);
                } else {
                    ToastUtils.showShort("请先安装微信");

                }

            }
        });
        // Same flow as the chat button, but the request goes to the timeline scene.
        RxUtils.INSTANCE.doubleClick(findViewById(R.id.ll_wx_pyq), new RxUtils.OnEvent() {
            @Override
            public void onEventClick() {

                boolean weixinAvilible = new WeixinAvilibleUtils().isWeixinAvilible(YHPicActivity.this);

                if (weixinAvilible) {
                    File f = new File(getUrl() == null ? "" : getUrl());
                    String absolutePath = f.getAbsolutePath();
                    Bitmap bmp = BitmapFactory.decodeFile(absolutePath);
                    if (bmp == null) {
                        ToastUtils.showShort("图片获取失败");
                        return;
                    }
                    WXImageObject imgObj = new WXImageObject(bmp);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 130, 160, true);
                    bmp.recycle();
                    msg.thumbData = WxUtil.bmpToByteArray(thumb, true);  // 设置缩略图

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;


                    getApi().sendReq(req);
                } else {
                    ToastUtils.showShort("请先安装微信");

                }
            }
        });


    }

    /**
     * Appends the current time in milliseconds to type, so "img" at 1234 ms gives "img1234"; a
     * null type yields just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public final IWXAPI getApi() {
        return this.api;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        StatusBarUtil.INSTANCE.setPaddingSmart(this, findViewById(R.id.rl));
        StatusBarUtil.INSTANCE.darkMode(this);
        // The WeChat API is created with signature checking on and registered under the same app
        // id.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // 将应用的appId注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        url = getIntent().getStringExtra("url");


        // Glide loads url asynchronously, so the picture appears in the image view after initView
        // has returned.
        Glide.with(this).load(url).into(((ImageView) findViewById(R.id.iv_pic)));
    }

    public final void setApi(IWXAPI api) {
        this.api = api;
    }


    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
