/*
 * Drives a recommend panel with a card promoting the minishare app and four shortcut rows that
 * open the send-media or GIF screens. The card is recomputed by refreshMinishareState whenever a
 * package broadcast, an app-change callback, a language change or one of three delayed refreshes
 * after resume fires. That refresh hides the card when the package is installed; otherwise it
 * scans for a downloaded APK on a pool thread and switches the action icon between install,
 * download and a progress wheel. Clicking the card launches the app, installs the found APK, or
 * goes to a store or direct download chosen by network state. The APK file and downloading flag
 * are volatile because the background scan and download callback write them while the UI thread
 * reads them.
 */
package com.brivanix.kuaiya.web.ui.activity.link.ad;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.file.FileScanner;
import com.brivanix.kuaiya.web.manager.language.listener.LanguageChangeListener;
import com.brivanix.kuaiya.web.manager.share.ShareUrlBuilder;
import com.brivanix.kuaiya.web.manager.task.ActivityAsyncTask;
import com.brivanix.kuaiya.web.sdk.manager.app.AppChangeManager;
import com.brivanix.kuaiya.web.sdk.receiver.DmReceiver;
import com.brivanix.kuaiya.web.sdk.receiver.listener.ReceiveBroadcastListener;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.util.network.NetworkState;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.ui.activity.inbox.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.ui.view.recommendview.RecommendView;
import com.brivanix.kuaiya.web.ui.view.tipview.TipView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

/**
 * Abstract base; initView expects the fragment's inflated view to hold every id it looks up, since
 * each lookup is dereferenced without a null check.
 */
abstract public class BaseLinkAdFragment extends BaseFragment {

	private TipView forYouTipView;
	private RecommendView minishareRecommendView;
	/**
	 * Set by the background scan to the first matching APK, and reset to null when a scan finds
	 * none; the click handler reads it to decide whether to install.
	 */
	private volatile File minishareApkFile;
	private View documentLayout;
	private View unzipLayout;
	private View sdcardCleanLayout;
	private View createGifLayout;
	/**
	 * True from a successful download start until a scan finds the APK, so updateButton keeps
	 * showing the progress wheel in between.
	 */
	protected volatile boolean isMinishareDownloading;

	/**
	 * Uses getView(), so it must run after the fragment's view exists.
	 */
	@Override
	public void initView() {
		initMinishareView();
		initDocumentButton();
		initUnzipButton();
		initSdcardCleanButton();
		initCreateGifButton();
	}

	@Override
	protected void initReceiveBroadcastListener() {
		mReceiveBroadcastListener = new ReceiveBroadcastListener() {

			@Override
			public void onReceive(Intent intent, String action) {
				try {
					// Package broadcasts carry data like "package:name"; the text after the last
					// colon is the name, and with no colon lastIndexOf gives -1, so the whole
					// string is kept.
					if (DmReceiver.isPackageChange(action)) {
						String dataString = intent.getDataString();
						String pkg = dataString.substring(dataString
								.lastIndexOf(":") + 1);

						if (!TextUtils.isEmpty(pkg)
								&& pkg.equals("com.omniashare.minishare")) {
							refreshMinishareState();
							// The download manager is told too, so it can react to the app
							// appearing or leaving.
							DownloadManager.getInstance().onPackageChanged();
						}
					}
				} catch (Exception | Error e) {
					e.printStackTrace();
				}
			}
		};

	}

	@Override
	protected void initOnLanguageChangeListener() {
		mLanguageChangeListener = new LanguageChangeListener() {

			@Override
			public void onLanguageChanged() {
				View rootView = getView();

				// These two fields are set in initMinishareView, hence the guards; the other views
				// are looked up afresh on each change.
				if (forYouTipView != null) {
					forYouTipView.setTitle(R.string.link_recommend_for_you);
				}
				((TipView) rootView.findViewById(R.id.tipview_useable_function))
						.setTitle(R.string.link_recommend_useable_function);
				if (minishareRecommendView != null) {
					minishareRecommendView
							.setDesc(R.string.link_minishare_desc);
					// Recomputes the card state after the texts are reset for the new language.
					refreshMinishareState();
				}
				((TextView) rootView
						.findViewById(R.id.textview_recommend_document))
						.setText(R.string.link_document_title);
				((TextView) rootView
						.findViewById(R.id.textview_recommend_unzip))
						.setText(R.string.comm_unzip_file);
				((TextView) rootView
						.findViewById(R.id.textview_recommend_sdcard_clean))
						.setText(R.string.comm_sdcard_clean);
				((TextView) rootView
						.findViewById(R.id.textview_recommend_create_gif))
						.setText(R.string.comm_creategif);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecks the card at 0.5 s, 1.5 s and 3 s after resume, so install or download changes
		// that land shortly after returning still show.
		refreshDelayed(500);
		refreshDelayed(1500);
		refreshDelayed(3000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The download manager is a shared singleton; delayed refreshes still pending after this
		// return early through the mIsDestroyed check.
		DownloadManager.getInstance().release();
	}

	private void refreshDelayed(int delayMillis) {
		// A no-argument Handler binds to the calling thread's looper, which is the main thread
		// when called from onResume.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshMinishareState();
			}
		}, delayMillis);
	}

	@Override
	protected void initAppChangeListener() {
		mAppChangeListener = new AppChangeManager.AppChangeListener() {

			@Override
			public void onAppChange(String pkg, boolean uninstall) {
				// Refreshes on both install and uninstall of the package.
				if (pkg.equals("com.omniashare.minishare")) {
					refreshMinishareState();
				}
			}
		};
	}

	private void initMinishareView() {
		View rootView = getView();
		minishareRecommendView = (RecommendView) rootView
				.findViewById(R.id.recommendview_minishare);
		minishareRecommendView
				.setActionImageViewClickListener(new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						// Priority: launch if installed, else install an APK found by the last
						// scan, else go to a store or download; the click event is logged after
						// any branch that does not throw.
						try {
							if (PackageUtils.isPackageInstalled("com.omniashare.minishare")) {
								PackageUtils.launchAppByApkPath("com.omniashare.minishare");
								EventTracker
										.onEvent("recommend_minishare_open");
							} else if (minishareApkFile != null) {
								PackageUtils.installApk(minishareApkFile);
								EventTracker
										.onEvent("recommend_minishare_install");
							} else {
								openOrInstallMinishare();
							}
							EventTracker.onEvent("recommend_minishare_click");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		forYouTipView = (TipView) rootView.findViewById(R.id.tipview_for_you);

	}

	private void openOrInstallMinishare() {
		// Checked in order: Google Play, Cafe Bazaar, Wi-Fi download, mobile data with a confirm
		// dialog, otherwise an error toast; both store branches make the same call and differ only
		// in the logged event.
		if (NetworkState.isGooglePlayAvailable()) {
			// gp
			ShareUrlBuilder.openInMarket("com.omniashare.minishare");
			EventTracker
					.onEvent("recommend_minishare_goto_google_play");
		} else if (NetworkState.isCafeBazaarAvailable()) {
			// cafebazaar
			ShareUrlBuilder.openInMarket("com.omniashare.minishare");
			EventTracker
					.onEvent("recommend_minishare_goto_cafe_bazaar");
		} else if (NetworkUtils.isWifiConnected()) {
			startMinishareDownload();
		} else if (MobileDataUtils.isMobileDataConnected()) {
			showDownloadConfirm();
		} else {
			ToastHelper.show(R.string.comm_network_error);
		}
	}

	private void showDownloadConfirm() {
		// Cancel has no listener; only the confirm button starts the download.
		DialogUtils.showDialog(getActivity(), R.string.comm_tip,
				R.string.link_minishare_download_use_celldata, false,
				R.string.comm_cancel, null, R.string.comm_sure,
				new View.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						startMinishareDownload();
					}
				});
	}

	private void startMinishareDownload() {
		DownloadManager.getInstance().startDownload(new DownloadManager.DownloadListener() {

			@Override
			public boolean shouldHandle(Uri uri) {
				return true;
			}

			@Override
			public void onDownloadStart(boolean result) {
				// A failed start or a destroyed fragment leaves the card as it was; on success the
				// flag makes later refreshes keep the spinner.
				if (!mIsDestroyed && result) {
					isMinishareDownloading = true;
					minishareRecommendView.showActionImageView(false);
					minishareRecommendView.showProgressWheel(true);
					EventTracker.onEvent("recommend_minishare_downloading");
				}
			}
		});
		// Logged when the request is issued, whatever its result.
		EventTracker.onEvent("recommend_minishare_download");
	}

	/**
	 * The "for you" header follows the card's visibility.
	 */
	protected void updateTipVisibility() {
		if (minishareRecommendView.getVisibility() == View.VISIBLE) {
			forYouTipView.setVisibility(View.VISIBLE);
		} else {
			forYouTipView.setVisibility(View.GONE);
		}
	}

	private void refreshMinishareState() {
		if (!mIsDestroyed) {
			// Posted to the UI thread because callers include broadcast, app-change and handler
			// callbacks.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (PackageUtils.isPackageInstalled("com.omniashare.minishare")) {
						minishareRecommendView.setVisibility(View.GONE);
					} else {
						minishareRecommendView.setVisibility(View.VISIBLE);
						forYouTipView.setVisibility(View.VISIBLE);
						// The APK scan runs only while the app is not installed.
						checkInstalledMinishare();
					}
					updateTipVisibility();
				}
			});
		}
	}

	private void checkInstalledMinishare() {
		try {
			// THREAD_POOL_EXECUTOR lets the scan run in parallel with other AsyncTasks rather than
			// waiting in the default serial queue.
			new ActivityAsyncTask<Void, Void, Boolean>(
					(BaseActivity) getActivity()) {

				@Override
				protected void onResult(Boolean result) {
					updateButton(result);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					return checkInstalled(params);
				}

				protected Boolean checkInstalled(Void... params) {
					boolean result = false;
					try {
						// The first existing APK whose package name matches wins and the loop
						// stops; if none matches, the file is cleared so a stale path is not
						// installed.
						for (File apk : FileScanner.getApkFiles()) {
							if (apk.exists()
									&& PackageUtils.getApkFilePackageName(apk).equals(
											"com.omniashare.minishare")) {
								result = true;
								minishareApkFile = apk;
								// Finding the APK ends the downloading state.
								isMinishareDownloading = false;
								result = true;
								break;
							}
						}
						if (!result) {
							minishareApkFile = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				protected void updateButton(Boolean result) {
					try {
						if (!mIsDestroyed) {
							// Icon priority: a found APK shows install, an active download shows
							// the spinner, otherwise the download icon.
							if (result) {
								minishareRecommendView
										.setActionImageView(R.drawable.recommendview_minishare_install);
								minishareRecommendView
										.showActionImageView(true);
								minishareRecommendView.showProgressWheel(false);
							} else if (isMinishareDownloading) {
								minishareRecommendView
										.showActionImageView(false);
								minishareRecommendView.showProgressWheel(true);
							} else {
								minishareRecommendView
										.setActionImageView(R.drawable.recommendview_minishare_download);
								minishareRecommendView
										.showActionImageView(true);
								minishareRecommendView.showProgressWheel(false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * The position goes to SendMediaActivity as "intent_data_send_pos" along with a flag marking
	 * the link screen as the source; the rows pass 11, 7 and 9.
	 */
	private void openSendMedia(int currentPosition) {
		try {
			Intent intent = new Intent(getActivity(), SendMediaActivity.class);
			intent.putExtra("intent_data_send_pos",
					currentPosition);
			intent.putExtra("intent_data_is_from_link", true);
			startActivity(intent, 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDocumentButton() {
		documentLayout = getView().findViewById(R.id.layout_recommend_document);
		documentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Opens send-media with position 11, then logs the click.
				openSendMedia(11);
				EventTracker.onEvent("recommend_document_manage");
			}
		});
	}

	private void initUnzipButton() {
		unzipLayout = getView().findViewById(R.id.layout_recommend_unzip);
		unzipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Position 7 for the unzip row.
				openSendMedia(7);
				EventTracker.onEvent("recommend_unzip_file");
			}
		});
	}

	private void initSdcardCleanButton() {
		sdcardCleanLayout = getView().findViewById(
				R.id.layout_recommend_sdcard_clean);
		sdcardCleanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				// Position 9 for the SD card clean row.
				openSendMedia(9);
				EventTracker.onEvent("recommend_sdcard_clean");
			}
		});
	}

	private void initCreateGifButton() {
		createGifLayout = getView().findViewById(R.id.layout_recommend_create_gif);
		createGifLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				try {
					// Opens the GIF screen directly, asking it to show a left arrow; the event is
					// logged only if starting it does not throw.
					Intent intent = new Intent(getActivity(), GifActivity.class);
					intent.putExtra("intent_data_show_left_arrow", true);
					startActivity(intent, 11);
					EventTracker.onEvent("recommend_create_gif");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
