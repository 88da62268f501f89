/*
 * Footer bar that can be declared in XML layouts, through the two-argument constructor, or built
 * in code. Both constructors run _Init, which inflates the footer layout into this view and wires
 * its buttons. The buzon and links buttons start BuzonActivity and LinksActivity from the context
 * held by AppData, so AppData.setContext must already have been called with an activity. The redes
 * button toggles a row of four social buttons through ShowSocialButtons, and each of those opens
 * its AppData.Urls address through Utils.OpenUrlInBrowser using this view's own context.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

public class FooterController extends RelativeLayout {

    private View _btnBuzon, _btnRedes, _btnLinks;
    private ImageView _btnFb, _btnTt, _btnIg, _btnYt;
    private View rootView;
    private View spacer, socialButtons;
    /**
     * Starts false, so the first press of the redes button asks ShowSocialButtons to show the row.
     */
    private boolean isShown = false;

    public FooterController(Context context) {
        super(context);
        _Init(context);
    }

    public FooterController(Context context, AttributeSet attrs) {
        super(context, attrs);
        _Init(context);

    }

    private void _Init (Context context){
        // With this as root, inflate returns this same view, so rootView.findViewById and plain
        // findViewById search the same tree.
        rootView = inflate(context, R.layout.footer, this);
        spacer = findViewById(R.id.spacer);
        socialButtons = findViewById(R.id.socialbuttons);

        _btnBuzon = rootView.findViewById(R.id.button_buzon_bg);
        _btnBuzon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is started from AppData's context, not this view's, so it launches
                // from whichever activity last registered itself.
                Context _context = AppData.getContext();
                Intent intent = new Intent(_context, BuzonActivity.class);
                _context.startActivity(intent);
            }
        });

        _btnRedes = rootView.findViewById(R.id.button_redes_bg);
        _btnRedes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the opposite of the recorded state makes each press alternate between
                // showing and hiding.
                ShowSocialButtons(!isShown);
            }
        });

        _btnLinks = rootView.findViewById(R.id.button_links_bg);
        _btnLinks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context _context = AppData.getContext();
                Intent intent = new Intent(_context, LinksActivity.class);
                _context.startActivity(intent);
            }
        });

        _btnFb = rootView.findViewById(R.id.button_facebook);
        _btnFb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The social buttons use the footer's own context, unlike the buzon and links
                // buttons, which read AppData.
                Utils.OpenUrlInBrowser(AppData.Urls.facebook_scolopi, getContext());
            }
        });

        _btnTt = rootView.findViewById(R.id.button_twitter);
        _btnTt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.OpenUrlInBrowser(AppData.Urls.twitter_scolopi, getContext());

            }
        });

        _btnIg = rootView.findViewById(R.id.button_instagram);
        _btnIg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.OpenUrlInBrowser(AppData.Urls.instagram_scolopi, getContext());

            }
        });

        _btnYt = rootView.findViewById(R.id.button_youtube);
        _btnYt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.OpenUrlInBrowser(AppData.Urls.youtube_scolopi, getContext());

            }
        });

    }

    /**
     * A request for the current state is ignored so a running animation isn't restarted. Both
     * changes take 500 ms: the row fades between alpha 0 and 1, and the spacer goes to 1 pixel
     * when hiding or to footer_height passed through Utils.pixelsToDp when showing.
     */
    public void ShowSocialButtons(boolean show)
    {
        if(show == isShown)
            return;

        // getDimension yields pixels, and the converted value is what the spacer grows to when the
        // row opens.
        int socialButtonsHeight = Utils.pixelsToDp((int) getContext().getResources().getDimension(R.dimen.footer_height));

        Utils.animateAlpha(socialButtons, 500, (show ? 0.0f : 1.0f), (show ? 1.0f : 0.0f));
        Utils.animatedSetHeight(spacer, 500, (!show ? 1 : socialButtonsHeight));

        // Recorded right after the animations start, not when they end, so a second press during
        // the 500 ms already requests the opposite state.
        isShown = show;
    }
}
