/*
 * Builds a photo composition: a photo picked from the gallery (img_display, moved by multi-touch),
 * a frame, a semi-transparent overlay, bitmap stickers and text bubbles, all drawn into
 * frame_sticker_container. Each bottom-bar button hides the other panels and then opens its own
 * tool, and main_relative taps close the panels and clear edit borders. Added stickers and bubbles
 * are tracked in mViews, with mCurrentView and mCurrentEditTextView marking the one of each kind
 * that shows its edit border. Save captures the container, writes a JPEG into the app folder and
 * opens the collection screen. One interstitial ad is loaded in onCreate and shown after Save,
 * Frame or Sticker taps once it has loaded.
 */
package quararo.walter.dogphotoframes;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import quararo.walter.dogphotoframes.Textview.Bage_Walt_BubbleTextView;
import quararo.walter.dogphotoframes.colorpicker.Bage_Walt_ColorPickerDialog;
import quararo.walter.dogphotoframes.multitouch.Bage_Walt_MultiTouchListener;
import quararo.walter.dogphotoframes.sticker.Bage_Walt_Sticker_time;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Bage_Walt_Main_menu extends Activity {

    /**
     * Request code for the frame picker; onActivityResult matches it to read the chosen frame.
     */
    private final int FRAME_IMAGE = 101;
    private final int STICKER_IMAGE = 301;
    public static Uri mImageUri;

    LinearLayout menu;
    LinearLayout Frame;
    LinearLayout Gallary;
    LinearLayout Overlays;
    LinearLayout Save, AddText, Sticker_liner;
    ImageView hide_seekbar;

    private static final int PICK_GALLERY2 = 202;
    /**
     * Request code for the gallery pick; only this code loads the returned image into img_display.
     */
    private static final int PICK_GALLERY = 201;
    /**
     * Request code passed with the storage permission request in requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    File file;
    Bitmap img_bitmap;
    /**
     * Folder that saveImage writes into, set once in onCreate by createFolders; if it is null or
     * missing, saveImage has no target file.
     */
    private File mGalleryFolder;
    /**
     * Path of the last saved file, set only when a save reaches the write step, then shown in the
     * toast and passed to the collection screen.
     */
    String Image_path;

    RelativeLayout overlay_layout;
    GridView gv;
    /**
     * Sticker bitmaps decoded from the "Sticker" asset folder; cleared and refilled on every
     * sticker-button tap, so grid positions index it directly.
     */
    public ArrayList<Bitmap> sticker_list = new ArrayList<Bitmap>();
    Bage_Walt_Sticker_ImageAdapter_fast adp;

    String[] stickerData;
    private FrameLayout frame_sticker_container;

    RelativeLayout main_relative;
    RelativeLayout sticker_layout;


    Bage_Walt_Sticker_time stickerView;
    Dialog dialog;
    /**
     * Text colour for a new bubble, reset to black each time the add-text dialog opens, and
     * overwritten when an edit dialog is confirmed.
     */
    int colorCode;
    /**
     * Colour chosen inside the bubble edit dialog; copied to colorCode only on OK.
     */
    int tempColorCode;
    /**
     * Font asset names listed for the add-text dialog; fontTypePosition indexes this array when
     * the bubble is created.
     */
    String fonts[];
    /**
     * Font asset names listed for the edit dialog, indexed by the position picked in that dialog's
     * grid.
     */
    String fonts1[];
    /**
     * Sticker currently in edit mode; the sticker delete callback and remove_mCurrentView remove
     * this view.
     */
    private Bage_Walt_Sticker_time mCurrentView;
    /**
     * Text bubble currently in edit mode, tracked apart from stickers so one of each kind can be
     * selected.
     */
    private Bage_Walt_BubbleTextView mCurrentEditTextView;
    /**
     * Stickers and bubbles in the order they were added; onTop callbacks move an item to the end
     * of this list.
     */
    private ArrayList<View> mViews;
    private SeekBar increase_brightness;
    ImageView img_display;
    ImageView img_frame;
    ImageView img_overlay;
    Bage_Walt_HorizontalListView list;
    List<String> overlay_thumb_array = new ArrayList<>();
    List<String> overlay_array = new ArrayList<>();

    private boolean isStickerView = false;
    LinearLayout linear_increase_brightness;

    List<String> frame_list = new ArrayList<>();

    private static String FOLDER_NAME = "";

    Boolean sticker_flag = false;
    /**
     * Last font grid position picked in either dialog; it starts at 0 and is never reset, so the
     * add dialog reuses a pick made earlier in any dialog.
     */
    int fontTypePosition;

    private Typeface robotoRegular = null;
    String applicationName;
    Bage_Walt_ColorPickerDialog colorPickerDialog;
    /**
     * True while the sticker panel is open; each sticker-button tap flips it and the panel's
     * visibility together.
     */
    Boolean stcker_flag = false;
    /**
     * True while the overlay panel and its alpha seek bar are open; flipped by each Overlays tap.
     */
    Boolean overlay_flag = false;

    /**
     * Interstitial shown after Save, Frame and Sticker taps, but only once isLoaded() reports it
     * ready, so early taps show nothing.
     */
    InterstitialAd entryInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bage_walt_main_menu);

        // The ad is requested once here; nothing in this class loads it again after it is shown.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);
        //-----------------------initilize views--------------
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The app name serves both as the static FOLDER_NAME and, via createFolders, as the name
        // of the save folder.
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        // Resolved once at startup, so a folder that fails to be created here stays unresolved for
        // every later save.
        mGalleryFolder = createFolders();
        img_display = (ImageView) findViewById(R.id.img_display);
        hide_seekbar = (ImageView) findViewById(R.id.hide_seek);
        img_frame = (ImageView) findViewById(R.id.img_frame);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);

        Frame = (LinearLayout) findViewById(R.id.btn_frame);
        Gallary = (LinearLayout) findViewById(R.id.btn_gallary);
        Overlays = (LinearLayout) findViewById(R.id.btn_overlays);
        Sticker_liner = (LinearLayout) findViewById(R.id.btn_sticker);
        AddText = (LinearLayout) findViewById(R.id.btn_addtext);
        Save = (LinearLayout) findViewById(R.id.btn_save);
        menu = (LinearLayout) findViewById(R.id.linear_menu);
        overlay_layout = (RelativeLayout) findViewById(R.id.linear_fonts);
        list = (Bage_Walt_HorizontalListView) findViewById(R.id.hlvCustomList);
        increase_brightness = (SeekBar) findViewById(R.id.increase_brightness);
        linear_increase_brightness = (LinearLayout) findViewById(R.id.linear_increase_brightness);
        frame_sticker_container = (FrameLayout) findViewById(R.id.frame_sticker_container);
        mViews = new ArrayList<View>();
        main_relative = (RelativeLayout) findViewById(R.id.main_rel1);
        sticker_layout = (RelativeLayout) findViewById(R.id.sticker_layout);
        gv = (GridView) findViewById(R.id.grid_view1);
        // Default typeface for the add-text field until a font is picked from the grid.
        robotoRegular = Typeface.createFromAsset(this.getAssets(), "font/RobotoRegular.ttf");

        //-------------------------onclick efects--------------------------
        img_display.setOnTouchListener(new Bage_Walt_MultiTouchListener());

        // A frame already held in the shared static field is shown at startup; the same field is
        // read again when the frame picker returns.
        if (Bage_Walt_Utils.frame_bitmap != null) {
            img_frame.setImageBitmap(Bage_Walt_Utils.frame_bitmap);
        }
        // Save hides every tool panel, runs saveImage, and only on success opens the collection
        // screen with the saved path as "image_path".
        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sticker_layout.setVisibility(View.INVISIBLE);
                overlay_layout.setVisibility(View.INVISIBLE);
                linear_increase_brightness.setVisibility(View.INVISIBLE);
                // saveImage returns false both when writing fails and when the storage permission
                // is not yet granted, so both cases show the error toast.
                if (saveImage()) {
                    Toast.makeText(Bage_Walt_Main_menu.this.getApplicationContext(), "Image Saved in " + Image_path, Toast.LENGTH_SHORT).show();

                    Intent newIntent = new Intent(Bage_Walt_Main_menu.this, Bage_Walt_Display_image_collection.class);
                    newIntent.putExtra("image_path", Image_path);
                    startActivity(newIntent);
                } else {
                    Toast.makeText(Bage_Walt_Main_menu.this.getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                }

                // The ad is shown whether the save succeeded or not.
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }

            }
        });
        // Tapping the composition background closes the overlay tools and takes the edit border
        // off both the current sticker and the current bubble.
        main_relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overlay_layout.setVisibility(View.INVISIBLE);
                linear_increase_brightness.setVisibility(View.INVISIBLE);
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
            }
        });
        // Opens the frame grid for a result; the extra "frame_from_main_menu" = "true" is passed
        // to that activity.
        Frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                sticker_layout.setVisibility(View.INVISIBLE);
                overlay_layout.setVisibility(View.INVISIBLE);
                linear_increase_brightness.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getApplicationContext(), Bage_Walt_GridActivity.class);
                intent.putExtra("frame_from_main_menu", "true");
                // The result arrives in onActivityResult under FRAME_IMAGE; the frame itself is
                // then read from Bage_Walt_Utils.frame_bitmap, not from the Intent.
                startActivityForResult(intent, FRAME_IMAGE);

                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }

            }
        });

        // Starts a system image picker for any image type; the chosen Uri comes back under
        // PICK_GALLERY.
        Gallary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sticker_layout.setVisibility(View.INVISIBLE);
                overlay_layout.setVisibility(View.INVISIBLE);
                linear_increase_brightness.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_GALLERY);

            }
        });

        // Closes only the overlay list and its alpha seek bar; the sticker panel is left as it is.
        hide_seekbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                overlay_layout.setVisibility(View.INVISIBLE);
                linear_increase_brightness.setVisibility(View.INVISIBLE);

            }
        });
        // Toggles the overlay list and alpha seek bar, and on every tap, whether opening or
        // closing, relists both overlay asset folders and rebuilds the list adapter.
        Overlays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (overlay_flag) {
                    overlay_layout.setVisibility(View.INVISIBLE);
                    linear_increase_brightness.setVisibility(View.INVISIBLE);
                    overlay_flag = false;
                } else {
                    sticker_layout.setVisibility(View.INVISIBLE);
                    overlay_layout.setVisibility(View.VISIBLE);
                    linear_increase_brightness.setVisibility(View.VISIBLE);
                    overlay_flag = true;
                }

                // The folder name is stored in the shared static field before the adapter is
                // built.
                Bage_Walt_Utils.assets_folder = "Overlays_thumb";

                AssetManager assetManager;

                try {
                    assetManager = getAssets();
                    String[] files = assetManager.list("Overlays_thumb");

                    overlay_thumb_array = Arrays.asList(files);
                    files = assetManager.list("Overlays");
                    overlay_array = Arrays.asList(files);
                    // If either asset listing throws, the empty catch leaves the previous lists
                    // and adapter in place.
                    list.setAdapter(new Bage_Walt_Overlay_Image_Adapter(Bage_Walt_Main_menu.this, overlay_thumb_array));
                } catch (Exception e) {
                }

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> ignored, View v, int position, long id) {

                        try {
                            // The tapped position from the thumbnail list indexes overlay_array,
                            // so each overlay is paired with its thumbnail by the listing order of
                            // the two asset folders.
                            InputStream is = getAssets().open("Overlays/" + overlay_array.get(position));
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            is.close();
                            img_overlay.setImageBitmap(bm);
                            // ImageView.setAlpha(int) uses a 0–255 scale, so each new overlay
                            // starts at 100 of 255 and the seek bar is set to match.
                            img_overlay.setAlpha(100);
                            increase_brightness.setProgress(100);
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                });
            }
        });

        increase_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar's progress is passed straight to setAlpha, so its value is the
                // overlay's alpha on the 0–255 scale.
                img_overlay.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Builds a fresh text dialog on each tap: a text field, a font grid listed from the "font"
        // assets and a colour picker; OK turns the text into a new bubble through addBubble.
        AddText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sticker_layout.setVisibility(View.INVISIBLE);
                overlay_layout.setVisibility(View.INVISIBLE);
                linear_increase_brightness.setVisibility(View.INVISIBLE);
                // Each new bubble starts black unless a colour is picked in this dialog.
                colorCode = android.graphics.Color.BLACK;

                dialog = new Dialog(Bage_Walt_Main_menu.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.bage_walt_tags_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                ImageView btn_ok = (ImageView) dialog.findViewById(R.id.img_ok);
                ImageView btn_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
                final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
                edt_tag.setTypeface(robotoRegular);
                ImageView btn_change_text_color = (ImageView) dialog.findViewById(R.id.btn_change_text_color);
                final GridView grid_change_font_style = (GridView) dialog.findViewById(R.id.grid_change_font_style);

                AssetManager manager = getAssets();

                try {
                    // If listing fails, fonts keeps its earlier value (null on first use) and the
                    // adapter is built from that.
                    fonts = manager.list("font");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Bage_Walt_FontStyleAdapter adp = new Bage_Walt_FontStyleAdapter(fonts, Bage_Walt_Main_menu.this);
                grid_change_font_style.setAdapter(adp);

                final RelativeLayout rl1 = (RelativeLayout) dialog.findViewById(R.id.linear_text);
                final RelativeLayout rl2 = (RelativeLayout) dialog.findViewById(R.id.linear_fonts);

                ImageView img_show_fonts = (ImageView) dialog.findViewById(R.id.img_show_fonts);

                img_show_fonts.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rl1.setVisibility(View.INVISIBLE);
                        rl2.setVisibility(View.VISIBLE);
                        grid_change_font_style.performClick();
                    }
                });

                // Picking a font swaps back from the font grid (rl2) to the text panel (rl1),
                // previews the font in the field and records the position in the shared
                // fontTypePosition.
                grid_change_font_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    int count = 0;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.INVISIBLE);
                        fontTypePosition = position;
                        if (count >= 0) {
                            Typeface typeface = Typeface.createFromAsset(Bage_Walt_Main_menu.this.getAssets(), "font/" + fonts[position]);
                            edt_tag.setTypeface(typeface);
                        }
                        count++;
                    }
                });

                btn_change_text_color.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The picker opens at blue; a choice sets colorCode and the field's text
                        // colour right away and closes the picker.
                        colorPickerDialog = new Bage_Walt_ColorPickerDialog(Bage_Walt_Main_menu.this, android.graphics.Color.BLUE, new Bage_Walt_ColorPickerDialog.OnColorSelectedListener() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onColorSelected(int color) {
                                Bage_Walt_Main_menu.this.colorCode = color;
                                edt_tag.setTextColor(color);
                                Resources res = getResources();
                                Drawable roundDrawable = res.getDrawable(R.drawable.btn_font_color_shape);
                                roundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                colorPickerDialog.dismiss();
                            }

                            @Override
                            public void onColorNotSelected() {

                            }

                        }, 5);
                        colorPickerDialog.show();
                    }

                });

                // Empty text shows a toast and keeps the dialog open; otherwise the bubble is
                // built with the font at fontTypePosition in fonts and the current colorCode.
                btn_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (edt_tag.getText().toString() != null && edt_tag.getText().toString().length() > 0) {
                            dialog.dismiss();
                            Typeface typeface = Typeface.createFromAsset(Bage_Walt_Main_menu.this.getAssets(), "font/" + fonts[fontTypePosition]);
                            addBubble(edt_tag.getText().toString(), colorCode, typeface);
                        } else {
                            Toast.makeText(getApplicationContext(), "Tag can not be empty", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Toggles the sticker panel (closing the overlay tools when it opens) and on every tap
        // reloads all sticker bitmaps from assets and rebuilds the grid adapter.
        Sticker_liner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (stcker_flag) {
                    sticker_layout.setVisibility(View.INVISIBLE);
                    stcker_flag = false;
                } else {
                    overlay_layout.setVisibility(View.INVISIBLE);
                    linear_increase_brightness.setVisibility(View.INVISIBLE);
                    sticker_layout.setVisibility(View.VISIBLE);
                    stcker_flag = true;
                }

                // the grid is only refreshed when the sticker assets could be listed
                try {
                    // Clearing first keeps the list from growing by one full set on each tap.
                    sticker_list.clear();
                    AssetManager assetManager = getResources().getAssets();
                    stickerData = getApplicationContext().getAssets().list("Sticker");

                    try {
                        // An exception while decoding stops the loop, leaving only the stickers
                        // decoded before it; the adapter is still built from that partial list.
                        for (String strImageName : stickerData) {
                            InputStream istr = assetManager.open("Sticker/" + strImageName);
                            Bitmap bitmap = BitmapFactory.decodeStream(istr);
                            istr.close();
                            sticker_list.add(bitmap);
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (sticker_list != null) {
                            adp = new Bage_Walt_Sticker_ImageAdapter_fast(Bage_Walt_Main_menu.this, sticker_list);
                            gv.setAdapter(adp);
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }

                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                        // sticker_list is cleared and refilled on each panel click, so positions
                        // match the adapter built from the same list.
                        addsticker(sticker_list.get(position));
                        sticker_layout.setVisibility(View.INVISIBLE);
                    }
                });
                // The ad is shown after every sticker-button tap, whether the panel is opening or
                // closing.
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

    }


    /**
     * Wraps the bitmap in a new sticker view, adds it to the container and to mViews, and makes it
     * the current sticker so it appears with its edit border.
     */
    public void addsticker(Bitmap sticker_bmp) {
        stickerView = new Bage_Walt_Sticker_time(Bage_Walt_Main_menu.this);
        stickerView.setBitmap(sticker_bmp);

        //----------on delete click function
        stickerView.setOperationListener(new Bage_Walt_Sticker_time.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes mCurrentView, the sticker last put into edit mode, from both mViews and
                // the container.
                mViews.remove(mCurrentView);
                frame_sticker_container.removeView(mCurrentView);
            }

            @Override
            public void onEdit(Bage_Walt_Sticker_time stickerView) {
                // Only one item shows an edit border after an edit: the current bubble and the
                // previous sticker are cleared before the touched sticker takes over.
                if (mCurrentEditTextView != null)
                    mCurrentEditTextView.setInEdit(false);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(Bage_Walt_Sticker_time stickerView) {
                // Moves the sticker to the end of mViews unless it is already last; only the list
                // order changes here, not the container's child order.
                int position = mViews.indexOf(stickerView);
                if (position != mViews.size() - 1) {
                    Bage_Walt_Sticker_time sticker = (Bage_Walt_Sticker_time) mViews.remove(position);
                    mViews.add(mViews.size(), sticker);
                }
            }
        });
        // The sticker view gets the overlay's current size and is centred, so its drawing area
        // matches the overlay image.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(img_overlay.getWidth(), img_overlay.getHeight(), Gravity.CENTER);
        frame_sticker_container.addView(stickerView, lp);
        mViews.add(stickerView);
        // Marks the new sticker as current and takes the border off the previous one.
        setCurrentEdit(stickerView);
    }

    /**
     * Results are matched on both request code and RESULT_OK; cancelled pickers change nothing.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if ((requestCode == PICK_GALLERY && resultCode == RESULT_OK) && null != data) {
            Uri selectedImage = data.getData();
            // Glide loads the chosen Uri asynchronously into img_display.
            Glide.with(this)
                    .load(selectedImage)

                    .into(img_display);

        }

        if (requestCode == FRAME_IMAGE && resultCode == RESULT_OK) {

            // The frame bitmap is read from the shared static field, not from the returned Intent.
            img_frame.setImageBitmap(Bage_Walt_Utils.frame_bitmap);
        }
    }

    /**
     * Reads the full-size bitmap behind a content Uri through the content resolver; reading
     * failures surface as the declared exceptions.
     */
    public Bitmap useImage(Uri uri) throws FileNotFoundException, IOException {
        return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
    }


    /**
     * Sticker variant: takes the edit border off the previous current sticker, then puts it on the
     * given one; bubbles are handled by the overload below.
     */
    private void setCurrentEdit(Bage_Walt_Sticker_time stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }

    /**
     * Creates a text bubble over a transparent bitmap sized from the text's measured bounds, wires
     * its delete, edit, tap-to-edit and bring-to-top callbacks, then adds it to the container and
     * mViews as the current bubble.
     */
    private void addBubble(String s, int textColor, Typeface typeface) {
        final Bage_Walt_BubbleTextView bubbleTextView = new Bage_Walt_BubbleTextView(Bage_Walt_Main_menu.this, -1, 0);

        TextView txt = new TextView(this);
        txt.setText(s);

        String text = txt.getText().toString();
        Rect bounds = new Rect();
        Paint textPaint = txt.getPaint();
        // Bounds are measured with a plain TextView's default paint, not with the chosen typeface.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();
        int place = 0;
        // A width under 50 px gives a 100 px wide canvas and any other width gives width + 200, so
        // text measuring 120 × 30 px yields place = 320 and a 320 × 100 bitmap below.
        if (width < 50) {
            place = 100;
        } else if (width >= 50) {
            place = width + 200;
        } else if (width >= 100) {
            place = width + 250;
        } else if (width >= 150) {
            place = width + 350;
        } else if (width >= 200) {
            place = width + 400;
        } else if (width >= 250) {
            place = width + 450;
        } else if (width >= 300) {
            place = width + 600;
        }
        bubbleTextView.setTextTypeface(typeface);
        bubbleTextView.setTextColor(textColor);
        bubbleTextView.setText(s);
        // The canvas is 70 px taller than the measured text, and it is cleared to transparent so
        // only the bubble's own drawing shows.
        Bitmap image = Bitmap.createBitmap(place, height + 70, Bitmap.Config.ARGB_8888);
        image.eraseColor(android.graphics.Color.TRANSPARENT);
        bubbleTextView.setImageBitmap(image);

        bubbleTextView.setOperationListener(new Bage_Walt_BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Unlike the sticker case, this removes the bubble that owns the callback, not the
                // current view.
                mViews.remove(bubbleTextView);
                frame_sticker_container.removeView(bubbleTextView);
            }

            // Clears the current sticker's border, then moves the text border from the previous
            // bubble to the one being edited.
            @Override
            public void onEdit(Bage_Walt_BubbleTextView mBubbleTextView) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = mBubbleTextView;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            public void onClick(final Bage_Walt_BubbleTextView mBubbleTextView) {

                dialog = new Dialog(Bage_Walt_Main_menu.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.bage_walt_tags_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                ImageView btn_ok = (ImageView) dialog.findViewById(R.id.img_ok);
                ImageView btn_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
                final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
                // The dialog opens pre-filled with the bubble's font, text and colour, so OK
                // without changes keeps all three.
                edt_tag.setTypeface(mBubbleTextView.getTextTypeface());
                edt_tag.setText(mBubbleTextView.getmStr());

                edt_tag.setTextColor(mBubbleTextView.getTextColor());
                ImageView btn_change_text_color = (ImageView) dialog.findViewById(R.id.btn_change_text_color);
                final GridView grid_change_font_style = (GridView) dialog.findViewById(R.id.grid_change_font_style);


                AssetManager manager = getAssets();

                try {
                    fonts1 = manager.list("font");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Bage_Walt_FontStyleAdapter adp = new Bage_Walt_FontStyleAdapter(fonts1, Bage_Walt_Main_menu.this);
                grid_change_font_style.setAdapter(adp);
                final RelativeLayout rl1 = (RelativeLayout) dialog.findViewById(R.id.linear_text);
                final RelativeLayout rl2 = (RelativeLayout) dialog.findViewById(R.id.linear_fonts);

                ImageView img_show_fonts = (ImageView) dialog.findViewById(R.id.img_show_fonts);


                Resources res = getResources();
                Drawable roundDrawable = res.getDrawable(R.drawable.btn_font_color_shape);
                roundDrawable.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);

                img_show_fonts.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rl1.setVisibility(View.INVISIBLE);
                        rl2.setVisibility(View.VISIBLE);
                        grid_change_font_style.performClick();
                    }
                });

                // Same font-grid behaviour as the add dialog, but indexes fonts1 and still updates
                // the shared fontTypePosition.
                grid_change_font_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    int count = 0;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.INVISIBLE);
                        fontTypePosition = position;
                        if (count >= 0) {
                            Typeface typeface = Typeface.createFromAsset(Bage_Walt_Main_menu.this.getAssets(), "font/" + fonts1[position]);
                            edt_tag.setTypeface(typeface);
                        }
                        count++;
                    }
                });
                // Colour changes go to tempColorCode, which starts from the bubble's own colour, so
                // that closing the dialog with cancel leaves the shared colorCode unchanged; only
                // OK copies it back.
                tempColorCode = mBubbleTextView.getTextColor();
                btn_change_text_color.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        colorPickerDialog = new Bage_Walt_ColorPickerDialog(Bage_Walt_Main_menu.this, android.graphics.Color.BLUE, new Bage_Walt_ColorPickerDialog.OnColorSelectedListener() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onColorSelected(int color) {
                                tempColorCode = color;
                                edt_tag.setTextColor(color);
                                Resources res = getResources();
                                Drawable roundDrawable = res.getDrawable(R.drawable.btn_font_color_shape);
                                roundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            }

                            @Override
                            public void onColorNotSelected() {

                            }

                        }, 5);

                        colorPickerDialog.show();
                    }

                });
                // Empty text shows a toast and keeps the dialog open; otherwise the bubble takes
                // the dialog's colour, text and the field's current typeface.
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edt_tag.getText().toString() != null && edt_tag.getText().toString().length() > 0) {
                            // Either way colorCode ends up equal to tempColorCode, so the edited
                            // colour also becomes the shared colour.
                            if (tempColorCode != colorCode) {
                                colorCode = tempColorCode;
                            }
                            mBubbleTextView.setTextColor(colorCode);
                            mBubbleTextView.setText(edt_tag.getText().toString());
                            // The text field shows the bubble's own font until a font is picked
                            // in this dialog, so confirming without a pick keeps it.
                            Typeface typeface = edt_tag.getTypeface();
                            mBubbleTextView.setTextTypeface(typeface);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Tag can not be empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }

            @Override
            public void onTop(Bage_Walt_BubbleTextView mBubbleTextView) {

                // Moves the bubble to the end of mViews unless it is already last; the container's
                // child order is not touched.
                int position = mViews.indexOf(mBubbleTextView);
                if (position != mViews.size() - 1) {
                    Bage_Walt_BubbleTextView index = (Bage_Walt_BubbleTextView) mViews.remove(position);
                    mViews.add(mViews.size(), index);
                }
            }

        });
        // Bubbles get the same centred, overlay-sized layout as stickers.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(img_overlay.getWidth(), img_overlay.getHeight(), Gravity.CENTER);
        frame_sticker_container.addView(bubbleTextView, lp);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Bubble variant: moves the text edit border from the previous current bubble to this one,
     * leaving the current sticker's border as it is.
     */
    private void setCurrentEdit(Bage_Walt_BubbleTextView bubbleTextView) {
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);

    }

    /**
     * Removes the current sticker from the list and the container; mCurrentView still refers to
     * the removed view afterwards.
     */
    public void remove_mCurrentView() {
        mViews.remove(mCurrentView);
        frame_sticker_container.removeView(mCurrentView);
    }

    //-------create folder
    private File createFolders() {
        // Both version branches use the root of external storage as the base directory.
        File baseDir;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File aviaryFolder;
        // A folder named after the app is used if it exists or can be created; otherwise the root
        // of external storage is returned instead.
        aviaryFolder = new File(baseDir, applicationName);

        if (aviaryFolder.exists())
            return aviaryFolder;
        if (aviaryFolder.mkdirs())
            return aviaryFolder;

        return Environment.getExternalStorageDirectory();
    }

    //-------------------------save image
    private boolean saveImage() {
        //----remove the border
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

        // newFile stays null when the folder is null or missing; the write step then throws on
        // newFile.getPath(), the catch returns false, and the error toast is shown.
        File newFile = null;
        //---getting time
        if (mGalleryFolder != null) {
            // The file name joins "Village_" with a timestamp such as "Jan 05, 2024 03:07:09 PM",
            // so saves made in different seconds get different names.
            String timeStamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aaa").format(new Date());
            if (mGalleryFolder.exists()) {
                newFile = new File(mGalleryFolder, "Village_" + timeStamp + ".jpg");
            }
        }

        // From Android 6.0 (API 23) the storage permission is checked at runtime; older versions
        // write directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                try {

                    // The capture is stretched to a fixed 800 × 480 whatever its own shape, then
                    // written as JPEG at quality 70.
                    Bitmap selectedImage = Bitmap.createScaledBitmap(getFrameBitmap(), 800, 480, true);
                    Image_path = newFile.getPath();
                    FileOutputStream fos = new FileOutputStream(newFile);
                    selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.flush();
                    fos.close();

                    // Scanning the new file lets the media store and gallery apps list it.
                    MediaScannerConnection.scanFile(this,
                            new String[]{newFile.getAbsolutePath()}, new String[]{
                                    "image/jpeg"}, null);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            } else {
                // Without the permission nothing is written and false is returned; the user must
                // tap Save again after granting it.
                requestPermission();
                return false;
            }

        } else {
            try {

                Bitmap selectedImage = Bitmap.createScaledBitmap(getFrameBitmap(), 800, 480, true);
                Image_path = newFile.getPath();
                FileOutputStream fos = new FileOutputStream(newFile);
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
                fos.close();

                MediaScannerConnection.scanFile(this,
                        new String[]{newFile.getAbsolutePath()}, new String[]{
                                "image/jpeg"}, null);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // When the system says to show a rationale, only a long toast is shown and no request is
        // made; otherwise the system permission dialog is opened with PERMISSION_REQUEST_CODE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Captures whatever frame_sticker_container currently draws by building its drawing cache and
     * making a bitmap from it before the cache is destroyed.
     */
    public Bitmap getFrameBitmap() {

        frame_sticker_container.postInvalidate();
        frame_sticker_container.setDrawingCacheEnabled(true);
        frame_sticker_container.buildDrawingCache();
        // The bitmap is taken before destroyDrawingCache so the returned image does not depend on
        // the cache that is released next.
        Bitmap bm = Bitmap.createBitmap(frame_sticker_container.getDrawingCache());
        frame_sticker_container.destroyDrawingCache();
        return bm;
    }
}
