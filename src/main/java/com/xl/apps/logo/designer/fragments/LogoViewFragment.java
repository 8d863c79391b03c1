/*
 * Shows one logo in a detail view and routes its buttons either to a host listener or to Firebase.
 * Both onCreateView and setData call updateView, which fills the inflated layout from AppManager.
 * GALLERY and DOWNLOADED types use the local LogoVO; every other type uses the LogoShare entry and
 * its remote image. Clicks go through onClick, which forwards edit and close to the host, opens
 * confirmation dialogs for delete and unshare, or starts a public share. Sharing first checks for
 * a Firebase user; with none it shows LoginDialog, whose auth listener calls shareOnFirebase again
 * after sign-in.
 */
package com.xl.apps.logo.designer.fragments;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.android.volley.toolbox.ImageLoader;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.dialogs.LoginDialog;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.util.FirebaseActionListener;
import com.xl.apps.logo.designer.util.FirebaseUtil;
import com.xl.apps.logo.designer.util.ImageUtils;
import com.xl.apps.logo.designer.util.LogoShare;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.Platform;
import com.xl.libs.crosspromo.common.util.Logger;

/**
 ** Displays a view logo fragment.
 */

public class LogoViewFragment extends Fragment implements View.OnClickListener {


	/**
	 * Host callbacks; while this is null, onClick ignores every click.
	 */
	private LogoViewListener mListener;
	/**
	 * Chooses which prepare method updateView runs; it stays GALLERY until setData changes it.
	 */
	private FragmentType type = FragmentType.GALLERY;
	/**
	 * Kept so the auth listener can dismiss the login dialog once a user signs in.
	 */
	private LoginDialog loginDialog;
	/**
	 * Inflated root; it is null before onCreateView, and updateView does nothing until it is set.
	 */
	public  View view;
	/**
	 * Both this and progressBar are looked up in prepareViewForGallery and later changed by the
	 * share result callback.
	 */
	public  ImageButton statusBtn;
	public ProgressBar progressBar;

	/**
	 * Fills the view from the local LogoVO and wires the edit, delete, share and close buttons.
	 * The share button is hidden for DOWNLOADED logos, the auto save file and logos with a
	 * background image, and also on the AMAZON and GOOGLE_PLAY platforms. It can stay visible only
	 * for other logos on other platforms.
	 */
	private void prepareViewForGallery() {

		TextView logoName = (TextView) view.findViewById(R.id.logo_name);
		TextView layerCount = (TextView) view.findViewById(R.id.logo_layer_count);
		ImageView image = (ImageView) view.findViewById(R.id.logo);
		ImageButton editBtn = (ImageButton) view.findViewById(R.id.logo_btn_edit);
		ImageButton deleteBtn = (ImageButton) view.findViewById(R.id.logo_btn_delete);
		ImageButton shareBtn = (ImageButton) view.findViewById(R.id.logo_btn_share);
		 progressBar = (ProgressBar) view.findViewById(R.id.share_loader);
		 statusBtn = (ImageButton) view.findViewById(R.id.logo_btn_status);

		LogoVO vo = AppManager.getData();

		if (vo != null) {

			int deviceHeight = getResources().getDisplayMetrics().heightPixels;

			Bitmap bmp = vo.getThumbnailImage();
			image.setImageBitmap(bmp);

			// limiting the image height when the bitmap is taller than the screen
			if (bmp.getHeight() > deviceHeight) {
				TypedValue tv = new TypedValue();
				getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				// Subtracts two action bar heights from the screen height. For example, a 1920 px
				// screen with a 168 px action bar gives 1920 - 2 * 168 = 1584 px.
				params.height = deviceHeight - TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) * 2;
			}

			if (vo.isTransparent) {
				image.setBackgroundResource(R.drawable.transparent_bg);
			} else {
				image.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}


			shareBtn.setVisibility(type == FragmentType.DOWNLOADED ? View.GONE : View.VISIBLE);

			// if the view is loading from auto save, no need to show share button.
			if(vo.fileName.equals("auto_save"))
			{
				shareBtn.setVisibility(View.GONE);
			}

			logoName.setText(vo.title);
			// The layer count both picks the plural form and fills the format argument, so 1 gives
			// the singular string and 3 the plural one.
			layerCount.setText(getResources().getQuantityString(R.plurals.layers_string, vo.layers, vo.layers));

			editBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			// The unshare button belongs only to the shared-logo view.
			view.findViewById(R.id.logo_unshare_btn).setVisibility(View.GONE);

			editBtn.setOnClickListener(this);
			deleteBtn.setOnClickListener(this);
			shareBtn.setOnClickListener(this);
			view.findViewById(R.id.logo_btn_close).setOnClickListener(this);

			// if a background image is set don't allow to share it publicly
			if(vo.isBgImageSet)
			{
				shareBtn.setVisibility(View.GONE);
			}

		}

		if(AppConstants.PLATFORM == Platform.AMAZON)
		{
			shareBtn.setVisibility(View.GONE);
		}

		if(AppConstants.PLATFORM==Platform.GOOGLE_PLAY)
		{
			shareBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a logo from AppManager's shared data and hides all gallery controls. If there is no
	 * shared entry it returns before touching the layout, so the close button is not wired either.
	 */
	private void prepareViewForShared() {

		LogoShare logoShare = AppManager.getSharedData();
		if (logoShare == null) {
			return;
		}

		ImageView image = (ImageView) view.findViewById(R.id.logo);
		if (!TextUtils.isEmpty(logoShare.imageUrl)) {
			ImageLoader imageLoader =  ImageUtils.getInstance(getActivity()).getImageLoader();
			// Volley's ImageLoader fetches the URL asynchronously and shows the placeholder while
			// loading and on error. An empty URL leaves the image view as it was inflated.
			imageLoader.get(logoShare.imageUrl, ImageLoader.getImageListener(image, R.drawable.place_holder, R.drawable.place_holder));
		}


		view.findViewById(R.id.logo_btn_edit).setVisibility(View.GONE);
		view.findViewById(R.id.logo_btn_delete).setVisibility(View.GONE);
		view.findViewById(R.id.logo_btn_share).setVisibility(View.GONE);
		view.findViewById(R.id.share_loader).setVisibility(View.GONE);
		view.findViewById(R.id.logo_btn_status).setVisibility(View.GONE);

		// Unshare is offered only for the SHARED type; any other non-gallery type just views the
		// logo.
		view.findViewById(R.id.logo_unshare_btn).setVisibility(type == FragmentType.SHARED? View.VISIBLE : View.GONE);
		view.findViewById(R.id.logo_btn_close).setOnClickListener(this);
		view.findViewById(R.id.logo_unshare_btn).setOnClickListener(this);

	}

	/**
	 * Publishes the current LogoVO if a Firebase user exists. Otherwise it opens LoginDialog with
	 * mAuthListener attached, and that listener calls back here after sign-in. The result callback
	 * swaps the spinner for a done or error icon and shows a toast.
	 */
	private void shareOnFirebase(){

		FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

		// User is not signed in, show login dialog
		if (currentUser == null) {
			loginDialog = new LoginDialog();
			loginDialog.setFirebaseAuthListener(mAuthListener);
			loginDialog.show(getActivity().getSupportFragmentManager(), "dialog");

		} else {
			// Already logged in, share logo directly.
			FirebaseUtil.shareLogoToPublic(AppManager.getData(),getActivity(), new FirebaseActionListener() {
				@Override
				public void onShared(boolean isSuccess,boolean isAlreadyShared,String shareUrl)
				{
					// Any exception from updating the views or showing the toast is logged, not
					// thrown.
					try {
						statusBtn.setImageResource(isSuccess ? R.drawable.btn_done : R.drawable.btn_error);
						statusBtn.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);

						String msg = isSuccess ? "Logo shared successfully!" : "Sorry, Unable to share your logo.";
						Toast.makeText(getActivity(), msg,Toast.LENGTH_LONG).show();

					}catch(Exception e){
						Logger.print(e);
					}
				}
			});
		}
	}

	/**
	 * Registered on LoginDialog. When the user is signed in, it closes the dialog, records the
	 * user through FirebaseUtil and retries the share, so the share goes on without a second tap.
	 * Signed-out changes are only logged.
	 */
	private FirebaseAuth.AuthStateListener mAuthListener = new FirebaseAuth.AuthStateListener() {
		@Override
		public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
			FirebaseUser user = firebaseAuth.getCurrentUser();
			if (user != null) {
				// User is signed in
				Logger.print("onAuthStateChanged:signed_in:" + user.getUid());
				if(loginDialog!=null)
				{
					loginDialog.dismiss();
				}
				FirebaseUtil.addFirebaseUser(user);

				// sharing the logo after a successful login
				shareOnFirebase();
			} else {
				// User is signed out
				Logger.print("onAuthStateChanged:signed_out");
			}
		}
	};


	/**
	 * Asks before deleting. OK hands the delete to the host listener and, on phones, also finishes
	 * the activity. Cancel or a touch outside just dismisses the dialog.
	 */
	private void showConfirmDeleteGalleryDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.custom_alert_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.alert_title);
		title.setText(getResources().getString(R.string.gallery_confirmation_dialog));
		dialog.findViewById(R.id.alert_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoUtils.btnClicked(getActivity());
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.alert_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoUtils.btnClicked(getActivity());
				// mListener is not null-checked here; it was non-null when onClick opened this
				// dialog.
				mListener.onDeleteClicked();

				// closing the activity
				if(CrossPromoLib.IS_SMART_PHONE) {
					getActivity().finish();
				}
				dialog.dismiss();
			}
		});

		dialog.show();

	}


	/**
	 * Uses the same dialog layout as the delete confirmation, but OK runs unShareLogo instead.
	 */
	private void showConfirmUnShareGalleryDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.custom_alert_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.alert_title);
		title.setText(getResources().getString(R.string.unshare_confirmation_dialog));
		dialog.findViewById(R.id.alert_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoUtils.btnClicked(getActivity());
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.alert_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogoUtils.btnClicked(getActivity());
				unShareLogo();

				// closing the activity
				if(CrossPromoLib.IS_SMART_PHONE) {
					getActivity().finish();
				}
				dialog.dismiss();
			}
		});

		dialog.show();

	}


	/**
	 * Deletes the shared entry through FirebaseUtil and sets AppManager.isLogoDeleted. On phones
	 * it shows a toast and finishes the activity; on other devices it tells the host through
	 * onDeleteClicked.
	 */
	private void unShareLogo(){

		FirebaseUtil.deleteLogo(AppManager.getSharedData());
		AppManager.isLogoDeleted = true;

		// for mobiles show toast message
		if(CrossPromoLib.IS_SMART_PHONE) {
			Toast.makeText(getActivity(),"Logo Deleted!",Toast.LENGTH_LONG).show();
			getActivity().finish();
		}else{
			mListener.onDeleteClicked();
		}
	}



	/**
	 * The null check lets setData run before the view exists; onCreateView then applies the stored
	 * type.
	 */
	private void updateView() {
		if (view == null) {
			return;
		}
		// Any type other than GALLERY and DOWNLOADED is treated as a shared logo.
		if (type == FragmentType.GALLERY || type == FragmentType.DOWNLOADED) {
			prepareViewForGallery();

		} else {
			prepareViewForShared();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_view_logo, container, false);

		updateView();

		return view;
	}

	/**
	 * Can be called before or after onCreateView; after it, the view is refilled at once.
	 */
	public void setData(FragmentType type) {
		this.type = type;
		updateView();
	}

	@Override
	public void onClick(final View v) {

		// Without a host nothing happens, not even LogoUtils.btnClicked.
		if (mListener == null) {
			return;
		}

		LogoUtils.btnClicked(getActivity());

		switch (v.getId()) {
			case R.id.logo_btn_close:
				mListener.onCloseClicked();
				break;

			case R.id.logo_btn_edit:
				mListener.onEditClicked();
				break;

			case R.id.logo_btn_delete:
				showConfirmDeleteGalleryDialog();
				break;

			case R.id.logo_unshare_btn:
				showConfirmUnShareGalleryDialog();
				break;

			case R.id.logo_btn_share:

				/**
				 * Fading and shrinking the share button away.
				 */
				v.animate()
						.alpha(0f)
						.scaleY(0f)
						.scaleX(0f)
						.setDuration(500)
						.setInterpolator(new LinearInterpolator())
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Set to GONE after the fade so the freed space collapses instead
								// of holding an invisible button.
								v.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						}).start();

				// Shown at once, while the 500 ms fade runs; the share result callback hides it
				// again. When a login is needed, it stays visible until the share after sign-in
				// reports back.
				progressBar.setVisibility(View.VISIBLE);
				shareOnFirebase();
				break;
		}
	}


	public void setListener(LogoViewListener listener) {
		mListener = listener;
	}

	/**
	 * Implemented by the host to react to edit, delete and close. onDeleteClicked fires after the
	 * user confirms a delete, and also after an unshare on non-phone devices.
	 */
	public interface LogoViewListener {

		public void onEditClicked();

		public void onDeleteClicked();

		public void onCloseClicked();
	}
}
