/*
 * Shows a payment QR code dialog. The constructor builds the view, encodes url into a 200x200 QR
 * bitmap with ZXing, draws a centered logo chosen by payType over it, and puts the result in the
 * main image. The amount, title and tip texts are filled from money and payType. setPaySuccess can
 * later be called from any thread to swap the code for the success image and text on the main
 * thread, and the close button dismisses the dialog.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welvotia.utils.ui.ResUtils;

import java.util.Hashtable;

public class QrcodeDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so setPaySuccess can tell whether to post through the Activity or through a main-looper
     * Handler.
     */
    private Context mContext;

    private View view;

    private ImageView qrCode;
    private TextView title;
    private TextView amount;
    private TextView tip;
    private ImageView close;
    private ImageView qrCodeSuccess;
    private TextView successTip;

    /**
     * money is the cashier's amount text in yuan, shown as it is after ￥. payType "1"
     * selects the Alipay texts and logo, and "2" the WeChat logo.
     */
    public QrcodeDialog(Context context, String url, String payType, String money) {
        super(context);
        mContext = context;
        initView(context, url, payType, money);
    }

    /**
     * Views may only be changed on the main thread, so the swap is posted there. runOnUiThread
     * runs at once when already on that thread, while the Handler path always queues. The code
     * image becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public void setPaySuccess() {

        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    qrCodeSuccess.setVisibility(View.VISIBLE);
                    successTip.setVisibility(View.VISIBLE);
                    qrCode.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    qrCodeSuccess.setVisibility(View.VISIBLE);
                    successTip.setVisibility(View.VISIBLE);
                    qrCode.setVisibility(View.INVISIBLE);

                }
            });
        }
    }

    /**
     * Returns a width x height black-on-white bitmap encoding url.
     */
    private Bitmap createQRcode(String url, int width, int height) {
        Bitmap bitmap = null;
        BitMatrix matrix = null;
        // Error correction level H lets the code stay readable with part of it covered, which
        // gives room for the logo that createImgQRcode draws over the center. Margin 1 keeps a
        // one-module border.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        // 纠错信息,指定纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//error correction
        // 指定边距
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // 采用了QR二维码编码方式
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // 二维矩阵转为一维像素数组
        int[] pixels = new int[width * height];
        // The matrix is copied row by row into a flat row-major array, with pixel (x, y) at index
        // y * width + x. For width 200, the point (3, 2) lands at 403. Set modules become opaque
        // black and the rest opaque white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 生成位图，将像素数组中的像素数据写入位图
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 功能:  制作带图标的二维码
     */
    private Bitmap createImgQRcode(Bitmap data, Bitmap logo, String payType) {
        // Returns null when data is null or any size is zero, and returns data itself when there
        // is no logo. Otherwise it returns a new bitmap with the logo drawn over the center. Any
        // exception while drawing yields null.
        Bitmap result = null;

        if (data == null) {
            return null;
        }
        if (data != null && logo != null) {
            result = data;
        } else {
            return data;
        }

        int srcWidth = result.getWidth();
        int srcHeight = result.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return null;
        }

        //-------------------合并start----------------------------------//
        // 创建一个底色
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

        // Logo缩小比例  *1.0  表示二维码的1/5
        float ratio = srcWidth * 1.0f / 5;

        // logo缩放比例
        float scaleSize = ratio / logoWidth;

        try {
            // 将二维码、背景和Logo绘制到新建的Bitmap上
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(data, 0, 0, null);
            // Scaling around the center leaves the center point fixed. With a 200-pixel code,
            // ratio is 40, and a 120-pixel-wide logo gives scaleSize 1/3. Drawn at x = 40 in
            // scaled space, the logo maps to 100 + (40 - 100) / 3 = 80 and ends at 120, a 40-pixel
            // logo centered in the code.
            canvas.scale(scaleSize, scaleSize , srcWidth / 2, srcHeight / 2);

            // The background is drawn before the logo so the logo lands on top. Its offset is
            // computed from the logo's size, so both share the same top-left corner and the same
            // scale.
            Bitmap bg = null;
            if (payType.equals("1")) {
                bg = BitmapFactory.decodeResource(getContext().getResources(), ResUtils.getResId(getContext(), "drawable", "gowan_alipay_background"));
            } else {
                bg = BitmapFactory.decodeResource(getContext().getResources(), ResUtils.getResId(getContext(), "drawable", "gowan_wxpay_background"));
            }

            canvas.drawBitmap(bg,
                    ((srcWidth - logoWidth) / 2),
                    ((srcHeight - logoHeight) / 2),
                    null);

            canvas.drawBitmap(logo,
                    ((srcWidth - logoWidth) / 2),
                    ((srcHeight - logoHeight) / 2),
                    null);

            canvas.save();

            canvas.restore();

        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * The transparent window background and FEATURE_NO_TITLE are set before setContentView,
     * because requesting a window feature after content has been added throws.
     */
    private void initView(Context context, String url, String payType, String money) {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = getFatherView(context, "gowan_charge_qrcode", "layout");
        setContentView(view);

        qrCode = (ImageView) ResUtils.getDifferentView(view, context, "gowan_qrcode", "id");
        title = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_title", "id");
        amount = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_amount", "id");
        tip = (TextView) ResUtils.getDifferentView(view, context, "gowan_qrcode_tip", "id");
        close = (ImageView) ResUtils.getDifferentView(view, context, "gowan_qrcode_close", "id");

        qrCodeSuccess = (ImageView) ResUtils.getDifferentView(view, context, "qrcode_success", "id");
        successTip = (TextView) ResUtils.getDifferentView(view, context, "qrcode_success_tip", "id");

        close.setOnClickListener(this);

        // Empty money or payType leaves the layout's own texts. Any non-empty payType other than
        // "1" gets the second set of texts.
        if (!TextUtils.isEmpty(money)) {
            amount.setText("￥" + money);
        }
        if (!TextUtils.isEmpty(payType)) {
            if (payType.equals("1")) {
                title.setText("支付宝扫码支付");
                tip.setText("请使用\"支付宝\"客户端扫一扫支付");
            } else {
                title.setText("微信扫码支付");
                tip.setText("请使用\"微信\"客户端扫一扫支付");
            }
        }

        Bitmap data = createQRcode(url, 200, 200);
        Bitmap logo = null;
        // Only "1" and "2" pick a logo. Any other value leaves logo null, and createImgQRcode then
        // returns the plain code.
        if (payType.equals("1")) {
            logo = BitmapFactory.decodeResource(context.getResources(), ResUtils.getResId(context, "drawable", "gowan_alipay"));
        } else if (payType.equals("2")) {
            logo = BitmapFactory.decodeResource(context.getResources(), ResUtils.getResId(context, "drawable", "gowan_wxpay"));
        }

        qrCode.setImageBitmap(createImgQRcode(data, logo, payType));
    }

    /**
     * Inflates the layout named idstr with no parent, so the root's XML layout parameters are not
     * applied until the view is attached. getId yields 0 for an unknown name, and inflating 0
     * throws Resources.NotFoundException.
     */
    public static View getFatherView(Context context, String idstr, String type) {
        int id = getId(context, idstr, type);
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(id, null);
    }

    /**
     * Looks the resource up by name and type in the app's own package. The result is 0 when no
     * such resource exists.
     */
    public static int getId(Context context, String idstring, String type) {
        return context.getResources().getIdentifier(idstring, type, context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired to this listener, so this is the one click handled here.
        if(v==close){
            dismiss();
        }
    }
}
