/*
 * A notice dialog that shows a remotely loaded image with a close icon. The image is downloaded
 * and decoded on a ThreadManager worker, then handed to the main thread. Tapping the image
 * dismisses the dialog and opens jumpUrl. Whether the URL opens in an external viewer or in
 * WebviewPageActivity depends on the URL type of the init notice held by GowanService.
 */
package com.welvotia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.WebviewPageActivity;
import com.welvotia.platform.download.ThreadManager;
import com.welvotia.utils.ui.ResUtils;

import java.io.InputStream;
import java.net.URL;

class NoticeAdDialog extends Dialog{

    public NoticeAdDialog(final Context context, final String noticeImageUrl, final String jumpUrl,String adTitle) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "gowan_notice_ad"), null);
        ImageView closeImg = (ImageView) view.findViewById(ResUtils.getResId(context, "id", "gowan_notice_ad_close"));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a second tap from dismissing an already closed dialog.
                if (isShowing()){
                    dismiss();
                }
            }
        });
        final ImageView noticeImg = (ImageView) view.findViewById(ResUtils.getResId(context, "id", "gowan_notice_ad_img"));
        // The download and decode run off the main thread. Any failure, such as a bad URL, a
        // network error or a stream that does not decode, is swallowed, and the image view keeps
        // whatever the layout gave it.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(noticeImageUrl).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // Views may only be changed on the main thread, so the decoded bitmap is
                        // posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                noticeImg.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
        noticeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the new screen is launched.
                if (isShowing()){
                    dismiss();
                }
                // A URL type of "1" sends ACTION_VIEW for the URI to whatever app handles it. Any
                // other value, including null, opens WebviewPageActivity with the URL under
                // "webview_url" and flag 1.
                if("1".equals(GowanService.initResult.getInitNotice().getUrlType())){
                    Uri uri = Uri.parse(jumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    return;
                }
                Intent intent = new Intent(context, WebviewPageActivity.class);
                intent.putExtra("webview_url", jumpUrl);
                intent.putExtra("flag", 1);
                context.startActivity(intent);
            }
        });
        setContentView(view);
    }
}
