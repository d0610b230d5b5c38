/*
 * Shows one multimedia item passed in as a serialized string under serializedObject: its name as
 * title, a copy of its thumbnail, and its caption, file path and description as HTML in a web
 * view. onCreate pushes the string onto CommonAPI.mediaToSendSerializedArray and onBackPressed
 * pops it. Between onStart and onStop the activity is registered with PopupListeners, and onPop
 * then empties the popup container. After layout it records the picture's and web view's top-left
 * positions in CommonAPI, and onStop recycles both its copy and the item's own thumbnail.
 */
package com.landelio.android.lists;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.PopupListeners;
import com.landelio.android.R;
import com.landelio.android.common.Multimedia;

public class MediaInfoActivity extends ListsActivity implements PopupListeners.PopupListener {
	//for media
	Bundle extras;
	private RelativeLayout relativeLayoutPopup;
	private Multimedia media;
	private String caption;
    private String description;
    private String bodyText;
    private TextView tvTitleWeb;
    private ImageView mediaPicture;
    private WebView wvTextData;
    private FrameLayout pictureFrame;
    private View aaa_media_image;
    private Bitmap thumbnail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aaa_data_info_web_media_view);
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			// Pushed once per screen, not on each start (a screen recreated on rotation has it
			// already), as onBackPressed pops the top entry once.
			if (savedInstanceState == null)
				CommonAPI.mediaToSendSerializedArray.add(extras.getString("serializedObject"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViews();
		actionBarHandler = new ActionBarHandler(this);
		actionBarHandler.setupListeners();
	}

	private void findViews() {
		tvTitleWeb = (TextView) findViewById(R.id.tvTitleWeb);
		wvTextData = (WebView) findViewById(R.id.wvTextData);
		mediaPicture = (ImageView)findViewById(R.id.mediaPicture);
		relativeLayoutPopup = (RelativeLayout)findViewById(R.id.popupMenu);
	}
	

	@Override
	protected void onStart() {
		// This is for handling events from popups
		PopupListeners.getInstance().addListener(this);
		super.onStart();
		// onStart runs before onResume, so on the first start the views must be found here as
		// well.
		findViews();
		
		if (extras != null) {
			bodyText = "";
			caption = "";
			description = "";
			// Decoded on every start, so each restart after onStop rebuilds the page from the
			// extras.
			String mediaString = extras.getString("serializedObject");
			media = CommonAPI.unSerialize(Multimedia.class,mediaString);
			tvTitleWeb.setText(media.name);
			if(media.thumbnail!=null){
				// Shown from a copy with the same config and mutability, so the image view's
				// bitmap is separate from media.thumbnail; onStop recycles each one.
				thumbnail = media.thumbnail.copy(media.thumbnail.getConfig(), media.thumbnail.isMutable());
			}
			if (thumbnail !=null) {
				mediaPicture.setImageBitmap(thumbnail);
			}

			if(media.caption!=null){
				// Encoded before newlines become <br/>, so the added tags survive: a caption a<b,
				// newline, c becomes a&lt;b<br/>c.
				caption = TextUtils.htmlEncode(media.caption);
				caption = caption.replace("\n", "<br/>"); //maintain paragraph features
			}
			// A missing caption or description still gets its label, followed by an empty value.
			bodyText += ("<b>Caption:</b>" + caption + "<br>");
			bodyText += ("<b>File: </b>" + TextUtils.htmlEncode(media.mediaPath + media.mediaFile) + "<br>");  
			bodyText += "<br>";

			if(media.description!=null){
				description = TextUtils.htmlEncode(new String(media.description));
				description = description.replace("\n", "<br/>"); //maintain paragraph features
			}
			bodyText += ("<b>Description:</b> " + description + "<br>");
			String html = "<html><head><style>body{background-color:transparent;}</style> </head><body>"+bodyText+"</body></html>";
			wvTextData.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null); //transparent from style
			// Read once the views are laid out, which on the first start they are not yet.
			wvTextData.post(new Runnable() {
				public void run() {
					CommonAPI.pictureTop = mediaPicture.getTop();
					CommonAPI.pictureLeft = mediaPicture.getLeft();
					CommonAPI.webViewTop = wvTextData.getTop();
					CommonAPI.webViewLeft = wvTextData.getLeft();
				}
			});
		}
	}

	@Override
	protected void onStop() {
		// Unregisters the listener added in onStart, so onPop is only called while the activity is
		// started.
		PopupListeners.getInstance().removeListener(this);
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail=null;}//for Portrait bitmap
		// Both bitmaps are nulled after recycling; the next onStart decodes the item again and
		// makes a new copy.
		if (media.thumbnail != null) {
			media.thumbnail.recycle(); // Free up memory
			media.thumbnail = null;}//for ListView bitmap
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Removes the entry pushed in onCreate, only when the stack is not empty.
		if (!CommonAPI.mediaToSendSerializedArray.isEmpty()) {
			CommonAPI.mediaToSendSerializedArray.remove(CommonAPI.mediaToSendSerializedArray.size()-1);
		}
		super.onBackPressed();
	}

	@Override
	public void onPop() {
		Log.i("MediaInfo", "-----------------Picture Frame-----------------------");
		Log.i("MediaInfo", "-----------------------------------------------------");
		
		relativeLayoutPopup.removeAllViews();
		
	}

}
