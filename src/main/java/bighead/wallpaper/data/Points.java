/*
 * Wraps the ad framework's point offer so callers can query or spend points behind a progress
 * dialog, with default error alerts. tryGetPoint and trySpendPoint do nothing unless a point offer
 * exists; otherwise each registers a fresh MyPointOfferListener around the caller's listener,
 * shows the dialog, and only then sends the request, so the callback finds a dialog to dismiss.
 * Success callbacks store the reported total in the static mTotalPoint, shared across all
 * requests.
 */
package bighead.wallpaper.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.elrimex.adsUtils.adsparts.AdsParts;
import cn.elrimex.adsUtils.adsparts.PointListener;
import cn.elrimex.adsUtils.adsparts.PointsOfferPart;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;

public class Points {
    /**
     * Last point total reported by a get, spend or give callback; stays 0 until one arrives.
     */
    public static float mTotalPoint;
    public static void tryGetPoint(Context context,OnGetPointListener listener) {
        // Without a point offer the caller's listener is never called.
        if (AdsParts.getInstance().hasPointOffer()) {
            PointsOfferPart op = AdsParts.getInstance().getPointOffer();
            MyPointOfferListener myPointOfferListener = new MyPointOfferListener(listener);
            op.setListener(myPointOfferListener);
            myPointOfferListener.onStart(context, "正在连接服务器");
            op.getPoint();
        } 
    }
    public static void trySpendPoint(Context context,float point,OnSpendPointListener listener) {
        if (AdsParts.getInstance().hasPointOffer()) {
            PointsOfferPart op = AdsParts.getInstance().getPointOffer();
            MyPointOfferListener myPointOfferListener = new MyPointOfferListener(listener);
            op.setListener(myPointOfferListener);
            myPointOfferListener.onStart(context, "正在连接服务器");
            op.spendPoint(point);
        }
    }
    
    /**
     * Each constructor stores one caller listener, for a get or a spend request, and leaves the
     * other null; give callbacks have no caller listener and only use the default handling.
     */
    static class MyPointOfferListener implements PointListener{

        private OnGetPointListener mOnGetPointListener;
        private OnSpendPointListener mOnSpendPointListener;
        private ProgressDialog mProgressDialog;
        private Context mContext;
        public MyPointOfferListener(OnGetPointListener listener){
            mOnGetPointListener = listener;
        }
        public MyPointOfferListener(OnSpendPointListener listener){
            mOnSpendPointListener = listener;
        }
        /**
         * Must run before the request is sent: it sets mContext and mProgressDialog, which every
         * callback relies on.
         */
        public void onStart(Context context, String message) {
            mContext = context;
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
        /*
         * 获取剩余积分
         * @see cn.elrimex.adsUtils.adsparts.PointListener#onGetTotalPoint(java.lang.String, float)
         */
        @Override
        public void onGetTotalPoint(String name, float point) {
            mTotalPoint = point;
            mProgressDialog.dismiss();
            if(mOnGetPointListener != null){
                // The boolean returned by onGetPoint is ignored.
                mOnGetPointListener.onGetPoint(point);
            }
        }
        @Override
        public void onGetTotalPointFail(String err) {
            mProgressDialog.dismiss();
            // The alert appears when there is no caller listener or its failure handler returns
            // false; returning true suppresses it.
            if(mOnGetPointListener == null || !mOnGetPointListener.onGetPointFail(err)){
                new AlertDialog.Builder(mContext).setTitle("获取积分失败")
                .setMessage("获取积分失败，请检查网络或稍后重试。(" + err + ")")
                .setNegativeButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
        @Override
        public void onSpendPointSucess(float pointLeft) {
            mTotalPoint = pointLeft;
            mProgressDialog.dismiss();
            if(mOnSpendPointListener != null){
                mOnSpendPointListener.onSpendPoint(pointLeft);
            }
        }
        @Override
        public void onSpendPointFail(String err) {
            mProgressDialog.dismiss();
            // Same rule as for a get failure, using the spend listener's result.
            if(mOnSpendPointListener == null || !mOnSpendPointListener.onSpendPointFail(err)){
                new AlertDialog.Builder(mContext).setTitle("消费积分失败")
                .setMessage("消费积分失败，请检查网络或稍后重试。(" + err + ")")
                .setNegativeButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
        @Override
        public void onGivePointSucess(float pointTotal) {
            // Only updates the cached total; no caller listener is notified.
            mTotalPoint = pointTotal;
            mProgressDialog.dismiss();
        }
        @Override
        public void onGivePointFail(String err) {
            mProgressDialog.dismiss();
            // Shown unconditionally, since give requests carry no caller listener that could
            // handle the error.
            new AlertDialog.Builder(mContext).setTitle("赠送积分失败")
            .setMessage("赠送积分失败，请检查网络或稍后重试。(" + err + ")")
            .setNegativeButton(R.string.comfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
    
    /**
     * Only the result of onGetPointFail is acted on; the one from onGetPoint is ignored.
     */
    public interface OnGetPointListener{
        /**
         * 获取积分成功
         * @param point
         * @return true: 你已经处理了该操作，本SDK不在处理。
         */
        public boolean onGetPoint(float point);
        
        /**
         * 获取积分失败
         * @param err
         * @return true: 你已经处理了该操作，本SDK不在处理。
         */
        public boolean onGetPointFail(String err);
    }
    /**
     * Likewise only onSpendPointFail's result decides whether the default alert appears.
     */
    public interface OnSpendPointListener{
        /**
         * 消费积分成功
         * @param pointLeft 剩余积分
         * @return true: 你已经处理了该操作，本SDK不在处理。
         */
        public boolean onSpendPoint(float pointLeft);
        /**
         * 消费积分失败
         * @param err
         * @return true: 你已经处理了该操作，本SDK不在处理。
         */
        public boolean onSpendPointFail(String err);
    }
    public interface onGivePointListener{
        /**
         * 赠送积分成功
         * @param point
         */
        public boolean onGivePoint(float point);

        /**
         * 赠送积分失败
         * @param err
         */
        public boolean onGivePointFail(String err);
    }
}
