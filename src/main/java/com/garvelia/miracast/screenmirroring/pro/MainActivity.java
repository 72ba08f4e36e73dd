/*
 * Home screen of the app. onCreate wires buttons to the wireless display settings, the rating
 * popup, the info screen and the privacy dialog, then calls rateMyApp, which counts launches in
 * default preferences and opens the rating popup every fifth count. In the rating popup a star tap
 * stores the rating in sel_rate and schedules rate_click on handler. rate_click sends low ratings
 * to a contact dialog that leads to a mail chooser and the top rating to the store page. The
 * fields dialog, handler and sel_rate are shared between the popup builder and rate_click, and the
 * back key needs two presses within two seconds to exit.
 */
package com.garvelia.miracast.screenmirroring.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends Activity {
    private LinearLayout adViewmain;
    SharedPreferences app_preferences;
    Button btn;
    Button btn_info;
    Button button2;
    /**
     * Holds the rating popup from the latest Show_rateus_popup call. Both cancelIMG and rate_click
     * dismiss whichever popup is stored here.
     */
    Dialog dialog;
    DrawerLayout drawerLayout;
    private DrawerListAdapter drawerListAdapter;
    /**
     * Replaced on every star tap, and the pending rate_click call lives on it, so clearing it
     * drops that call.
     */
    Handler handler;
    ImageView ib_menu_drawer;
    ImageView iv_b;
    private ListView lv_drawer;
    ArrayList<String> navigation_items;
    /**
     * Stars picked in the rating popup, from 1 to 5. It starts at 0 and is never reset, so after
     * the first tap a later popup keeps the old value until a new star is tapped.
     */
    private int sel_rate;
    static WifiManager wifi;
    int count = 0;
    int counter = 0;
    String check_ad = "";
    /**
     * Stays true for 2000 ms after a first back press and is read by onBackPressed to decide
     * whether to exit.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Despite its name, this image opens the privacy dialog rather than a drawer.
        this.ib_menu_drawer = findViewById(R.id.ib_menu_drawer);
        this.ib_menu_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.privacyDialog();
            }
        });
        findViewById(R.id.iv_b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.wifidisplay();
            }
        });
        findViewById(R.id.btn_rateus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.Show_rateus_popup();
            }
        });
        this.btn_info = findViewById(R.id.btn_info);
        this.btn_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.check_ad = "info";
                MainActivity.this.startActivity(new Intent(MainActivity.this, InfoActivity.class));
            }
        });
        this.count = 0;
        // Preferences must be loaded before rateMyApp, which reads and writes the launch counter
        // through app_preferences.
        this.app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        rateMyApp();
        wifi = (WifiManager) getApplicationContext().getSystemService("wifi");
    }

    /**
     * Tries up to three targets, and each is tried only when the one before throws. First the
     * wireless display settings action, then a launch intent for a package looked up by name, then
     * the cast settings action. A long toast appears only when all three fail.
     */
    public void wifidisplay() {
        try {
            startActivity(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
                startActivity(intent);
            } catch (Exception e2) {
                try {
                    startActivity(new Intent("android.settings.CAST_SETTINGS"));
                } catch (Exception e3) {
                    Toast.makeText(getApplicationContext(), "Device not supported", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds a mailto SENDTO intent with a preset subject and body, then wraps it in a chooser so
     * the user picks the mail app. Its only caller is the OK view of the contact dialog.
     */
    private void Send_Contactus_mail() {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "contact@mail.example", null));
        intent.putExtra("android.intent.extra.SUBJECT", "Contact Us");
        intent.putExtra("android.intent.extra.TEXT", "Contact Message here");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));
    }

    /**
     * Builds an untitled popup with a transparent window background. A star gif plays first, and
     * 2100 ms later ratingRunnable swaps it for five empty stars. Tapping star n fills stars 1 to
     * n, stores n in sel_rate and schedules rate_click 200 ms later.
     */
    public void Show_rateus_popup() {
        this.dialog = new Dialog(this);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must be called before setContentView on the next lines, or the
        // window rejects it.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close this popup. It closes only through cancelIMG
        // or through rate_click after a star is tapped.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(R.layout.pop_rateus);
        final ImageView iv_star_1 = this.dialog.findViewById(R.id.iv_star_1);
        final ImageView iv_star_2 = this.dialog.findViewById(R.id.iv_star_2);
        final ImageView iv_star_3 = this.dialog.findViewById(R.id.iv_star_3);
        final ImageView iv_star_4 = this.dialog.findViewById(R.id.iv_star_4);
        final ImageView iv_star_5 = this.dialog.findViewById(R.id.iv_star_5);
        final LinearLayout ratinglayout = this.dialog.findViewById(R.id.ratinglayout);
        final GifImageView ratingGIF = this.dialog.findViewById(R.id.ratingGIF);
        ratingGIF.setImageResource(R.drawable.stars);
        ImageView cancelIMG = this.dialog.findViewById(R.id.cancelIMG);
        cancelIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.dialog.dismiss();
            }
        });
        // The stars stay hidden until ratingRunnable runs.
        ratinglayout.setVisibility(View.GONE);
        Runnable ratingRunnable = new Runnable() {
            @Override
            public void run() {
                ratinglayout.setVisibility(View.VISIBLE);
                ratingGIF.setVisibility(View.GONE);
                iv_star_1.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_2.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_3.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_4.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_5.setBackgroundResource(R.drawable.ic_star_icon_third);
            }
        };
        // Each star tap cancels the delayed calls already posted on handler before replacing it,
        // so a fast double tap runs rate_click once, using the sel_rate from the last tap.
        this.handler = new Handler();
        this.handler.postDelayed(ratingRunnable, 2100);
        iv_star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stars up to the tapped one get the filled drawable and the rest get the empty
                // one. The other four handlers repeat this pattern with n from 2 to 5.
                iv_star_1.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_2.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_3.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_4.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_5.setBackgroundResource(R.drawable.ic_star_icon_third);
                MainActivity.this.sel_rate = 1;
                // Example: star 3 is tapped, then star 5 100 ms later. The second tap clears the
                // call the first one posted, so rate_click runs once, 200 ms after the second tap,
                // with sel_rate 5.
                MainActivity.this.handler.removeCallbacksAndMessages(null);
                MainActivity.this.handler = new Handler();
                MainActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.rate_click();
                    }
                }, 200);
            }
        });
        iv_star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_star_1.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_2.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_3.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_4.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_5.setBackgroundResource(R.drawable.ic_star_icon_third);
                MainActivity.this.sel_rate = 2;
                MainActivity.this.handler.removeCallbacksAndMessages(null);
                MainActivity.this.handler = new Handler();
                MainActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.rate_click();
                    }
                }, 200);
            }
        });
        iv_star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_star_1.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_2.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_3.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_4.setBackgroundResource(R.drawable.ic_star_icon_third);
                iv_star_5.setBackgroundResource(R.drawable.ic_star_icon_third);
                MainActivity.this.sel_rate = 3;
                MainActivity.this.handler.removeCallbacksAndMessages(null);
                MainActivity.this.handler = new Handler();
                MainActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.rate_click();
                    }
                }, 200);
            }
        });
        iv_star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_star_1.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_2.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_3.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_4.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_5.setBackgroundResource(R.drawable.ic_star_icon_third);
                MainActivity.this.sel_rate = 4;
                MainActivity.this.handler.removeCallbacksAndMessages(null);
                MainActivity.this.handler = new Handler();
                MainActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.rate_click();
                    }
                }, 200);
            }
        });
        iv_star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_star_1.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_2.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_3.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_4.setBackgroundResource(R.drawable.fill_rating_third_icon);
                iv_star_5.setBackgroundResource(R.drawable.fill_rating_third_icon);
                MainActivity.this.sel_rate = 5;
                MainActivity.this.handler.removeCallbacksAndMessages(null);
                MainActivity.this.handler = new Handler();
                MainActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.rate_click();
                    }
                }, 200);
            }
        });
        this.dialog.show();
    }

    /**
     * Acts on the sel_rate left by the last star tap, and a value of 0 does nothing. Ratings 1 to
     * 4 close the popup and open the contact dialog. A rating of 5 closes it, shows the rating
     * message and opens the store details page for this package name over http.
     */
    public void rate_click() {
        if (this.sel_rate != 0) {
            // Closes the popup held in the dialog field, which is the one built by the most recent
            // Show_rateus_popup call.
            this.dialog.dismiss();
            if (this.sel_rate < 5) {
                Show_Contactus_dialog();
            } else if (this.sel_rate == 5) {
                Toast.makeText(this, getString(R.string.ratingMessage), Toast.LENGTH_SHORT).show();
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            } else {
                String url = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        }
    }

    /**
     * Uses a local Dialog, separate from the dialog field, so the rating popup reference is left
     * alone. This popup can be cancelled, and its OK view closes it before the mail chooser
     * starts.
     */
    public void Show_Contactus_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.contact_popup_dialog);
        dialog.findViewById(R.id.l_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.this.Send_Contactus_mail();
            }
        });
        dialog.show();
    }

    /**
     * Checks three cases in order. An open start drawer is closed first. Otherwise a second press
     * within 2000 ms of the first exits. Otherwise the press is recorded and a toast asks for
     * another. Example: presses at 0 ms and 1500 ms exit, while a second press at 2500 ms finds
     * the flag cleared and only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        // The drawer is looked up on every press, so the drawer_layout view must exist in
        // activity_main.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (this.doubleBackToExitPressedOnce) {
            Intent startMain = new Intent("android.intent.action.MAIN");
            startMain.addCategory("android.intent.category.HOME");
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The home intent is started before System.exit(0), so the launcher comes forward as
            // the process ends.
            startActivity(startMain);
            System.exit(0);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getBaseContext(), "Press once again to exit", Toast.LENGTH_SHORT).show();
            // Each first press posts its own reset on a fresh Handler, which clears the flag 2000
            // ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true after inflating lets the navigation menu be shown.
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed with no action, and every other item falls through to the
        // default Activity handling.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored counter is read before it is incremented, so the popup opens when the read value
     * is 5, 10, 15 and so on. Example: the first onCreate reads 0, skips the popup and writes 1.
     * The sixth reads 5, opens the popup and writes 6.
     */
    public void rateMyApp() {
        try {
            // This local shadows the counter field, so the field stays at 0 and only the
            // preference value changes.
            int counter = this.app_preferences.getInt("counter", 0);
            // The zero check keeps the popup off the very first launch, since 0 % 5 is also 0.
            if (counter != 0 && counter % 5 == 0) {
                Show_rateus_popup();
            }
            SharedPreferences.Editor edit = this.app_preferences.edit();
            edit.putInt("counter", counter + 1);
            // commit writes synchronously. An exception before this point ends the method silently
            // and leaves the stored counter unchanged.
            edit.commit();
        } catch (Exception exception) {
        }
    }

    /**
     * Inflates privacy_dialog into an AlertDialog and shows it at once. Meanwhile a background
     * thread reads the privacy.txt asset and posts the text, parsed as HTML, to the privacyData
     * view. The dialog can therefore appear briefly empty before the text arrives.
     */
    private void privacyDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = null;
        View layout = getLayoutInflater().inflate(R.layout.privacy_dialog, null);
        builder.setView(layout);
        final TextView textView = layout.findViewById(R.id.privacyData);
        final StringBuilder stringBuilder = new StringBuilder();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(MainActivity.this.getAssets().open("privacy.txt")));
                    while (true) {
                        String stringLine = bufferedReader.readLine();
                        if (stringLine == null) {
                            break;
                        }
                        // readLine drops line endings and nothing is put between lines, so "a",
                        // newline, "b" becomes "ab". Breaks inside the asset only show when
                        // written as HTML tags.
                        stringBuilder.append(stringLine);
                    }
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Views may only be changed on the main thread, so the text is posted through a
                // Handler on the main looper. The post runs even after an IOException and shows
                // whatever was read before it.
                new Handler(MainActivity.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(Html.fromHtml(stringBuilder.toString().trim()));
                    }
                });
            }
        }).start();
        try {
            alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final TextView btnClose = layout.findViewById(R.id.privacyButton);
        // The dialog was created just above and is not yet showing, so this normally reaches
        // show().
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        } else {
            alertDialog.show();
        }
        // Copied into a final local so the close listener can capture it, since alertDialog is
        // reassigned above.
        final AlertDialog finalAlertDialog = alertDialog;
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalAlertDialog.dismiss();
            }
        });
    }
}
