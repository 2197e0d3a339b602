/*
 * Waits for a merchant to open a bill. It shows the user's card number and a QR code of the card
 * id, animates the waiting images and alternates two guide texts. Creating the view posts
 * /user/tradeStart, whose reply starts polling /user/tradeProbe, retried every three seconds
 * through a CountDownTimer until a valid order arrives. That order is then stored on
 * PayBillActivity and this fragment is replaced by CommitBillFragment. The activity calls
 * stopTimer when backing out so no further probe is scheduled.
 */
package com.selratra.vcard.ui.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.selratra.vcard.BaseActivity;
import com.selratra.vcard.R;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.barcode.BarcodeEncoder;
import com.selratra.vcard.http.VCardVolleyRequest;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.pay.OrderEntity;
import com.selratra.vcard.utils.HttpUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.HashMap;

/**
 * 显示二维码等信息页面。
 */
public class WaitBillInfoFragment extends Fragment implements ViewSwitcher.ViewFactory {

	/**
	 * Delay in milliseconds between guide text swaps.
	 */
	private static final int SWITCH_INTERVAL = 3000;
	HttpUtils mHttpUtils;
	ImageView waterWave;
	ImageView waitRing;
	ImageView qrcodeImageView;
	TextView  vcardNum;

	/**
	 * Holds only the latest retry countdown so stopTimer can cancel the pending probe; it stays
	 * null until the first retry.
	 */
	CountDownTimer timer;

	/**
	 * Starts true because onViewCreated shows the pay guide first.
	 */
	boolean mIsShowingGuide = true;
	private SwitchGuidText switcher = new SwitchGuidText();
	TextSwitcher mGuideTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wait_bill_info, container, false);
		// HttpUtils must be fetched before startTrade, which uses it at once; the host must be
		// PayBillActivity.
		mHttpUtils = ((PayBillActivity) getActivity()).getHttpRequestHelper();
		startTrade();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		waterWave = (ImageView) view.findViewById(R.id.water_wave);
		waterWave.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_slow));

		waitRing = (ImageView) view.findViewById(R.id.wait_ring);
		waitRing.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_around));

		qrcodeImageView = (ImageView) view.findViewById(R.id.qrcode);
		vcardNum = (TextView) view.findViewById(R.id.card_num);
		vcardNum.setText(VCardAppcation.getLoginEntity().getFormatedCardId());
		// Posted so it runs after layout, when getWidth returns the measured size used for the QR
		// bitmap rather than 0.
		qrcodeImageView.post(new Runnable() {

			@Override
			public void run() {
				showQrCode();
			}
		});

		mGuideTextView = (TextSwitcher) view.findViewById(R.id.guide);
		mGuideTextView.setFactory(this);
		mGuideTextView.setText(getResources().getString(R.string.pay_guide));
		// Starts the swap loop; each run of SwitchGuidText schedules the next one.
		mGuideTextView.postDelayed(switcher, SWITCH_INTERVAL);
	}

	private void showQrCode() {

		try {
			BarcodeEncoder be = new BarcodeEncoder(VCardAppcation.getLoginEntity().getCardId(),
					qrcodeImageView.getWidth(), BarcodeFormat.QR_CODE);
			qrcodeImageView.setImageBitmap(be.encodeAsBitmap());
		} catch (WriterException e) {
			// An encoding failure is only printed, and the image view stays empty.
			e.printStackTrace();
		}
	}

	private void startTrade() {
		// Location is sent only when one is known; otherwise the request goes out with null
		// parameters.
		HashMap<String, Object> paramMap = null;
		if (BaseActivity.getCurrentLocation() != null) {
			AMapLocation location = BaseActivity.getCurrentLocation();
			paramMap = new HashMap<String, Object>();
			paramMap.put("latitude", location.getLatitude());
			paramMap.put("longitude", location.getLongitude());
		}
		mHttpUtils.performRequest(new VCardVolleyRequest<BaseResponse>(
				getActivity(), "/user/tradeStart", paramMap) {

			@Override
			public void onResponse(BaseResponse response) {
				// The reply is not inspected; polling starts whatever it contains.
				probe();
			}

		});
	}

	/*
	 * 循环请求是否有新单信息.
	 */
	private void probe() {
		mHttpUtils
				.performRequest(new VCardVolleyRequest<CommonResponse<OrderEntity>>(
						getActivity(), "/user/tradeProbe", null) {

					@Override
					public void onResponse(
							CommonResponse<OrderEntity> response) {
						OrderEntity entity = response.getData();
						if (entity != null
								&& entity.isValidOrder()) {
							// If getActivity returns null because the fragment was detached, the
							// exception is caught and the loop ends without switching pages.
							try {
								PayBillActivity activity = (PayBillActivity) getActivity();
								activity.setOrderEntity(entity);
								gotoCommitBill();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							probeAfterAWhile();
						}

					}

					private void gotoCommitBill() {
						CommitBillFragment fragment = new CommitBillFragment();
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
						ft.replace(R.id.container, fragment);
						// commitAllowingStateLoss lets the swap go through even when the reply
						// lands after the activity has saved its state.
						ft.commitAllowingStateLoss();
					}

					@Override
					protected void onResponseOperationFail(
							CommonResponse<OrderEntity> response) {
						// A failed reply is retried on the same three-second delay as an empty or
						// invalid order.
						probeAfterAWhile();
					}

					private void probeAfterAWhile() {
						// The countdown is a single 3000 ms step, so onTick does nothing and
						// onFinish fires the next probe.
						timer = new CountDownTimer(3000, 3000) {

							@Override
							public void onTick(long arg0) {
							}

							@Override
							public void onFinish() {
								probe();
							}
						}.start();
					}
				});
	}

	void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes the pending swap so the runnable does not run again after detach; run also
		// checks isAdded.
		mGuideTextView.removeCallbacks(switcher);
	}

	class SwitchGuidText implements Runnable {

		@Override
		public void run() {
			// Each run flips between the pay guide and the wait hint, then reschedules itself
			// while the fragment is added.
			if (isAdded()) {
				if (!mIsShowingGuide) {
					mIsShowingGuide = true;
					mGuideTextView.setText(getResources().getString(R.string.pay_guide));
				} else {
					mIsShowingGuide = false;
					mGuideTextView.setText(getResources().getString(R.string.wait_bill_info_hint));
				}
				mGuideTextView.postDelayed(switcher, SWITCH_INTERVAL);
			}
		}

	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getActivity());
		tv.setTextSize(18);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		return tv;
	}

}
