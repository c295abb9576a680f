/*
 * Shows a three-page swipeable guide in a ViewFlow: two ImageViews backed by the first two
 * HELP_IMAGE drawables, then an inflated view_guide page whose button opens RegisterActivity.
 * onCreate sets the layout before calling init(), because init() looks up the viewflow and
 * viewflowindic views inside that layout. The base-class hooks initView, initData and initListener
 * are left empty, so all setup happens in init().
 */
package com.belnebex.smartswitch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrovel.utils.view.CircleFlowIndicator;
import com.ralrovel.utils.view.ViewFlow;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.ViewFlowAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.ui.account.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private static final String TAG = "帮助页面";
    public static final int[] HELP_IMAGE = {R.drawable.help01, R.drawable.help02, R.drawable.help03};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init(): findViewById for viewflow and viewflowindic would return null
        // without this layout, and setAdapter would then throw.
        setContentView(R.layout.activity_guide);
        SUB_TAG = TAG;
        init();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    private void init() {

        List<View> viewList = new ArrayList<View>();
        /*使用ViewFlow 加载引导图片*/
        ImageView image1 = new ImageView(this);
        image1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Set as the background, so the drawable is drawn to the view's bounds rather than scaled
        // as image content.
        image1.setBackgroundResource(HELP_IMAGE[0]);

        ImageView image2 = new ImageView(this);
        image2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        image2.setBackgroundResource(HELP_IMAGE[1]);

        // Inflated with a null parent, so any layout_* attributes on the root of view_guide are
        // not applied here; the ViewFlow sizes the page once the adapter hands it over.
        View view = LayoutInflater.from(this).inflate(R.layout.view_guide, null);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, RegisterActivity.class));
                // Finishing the guide means pressing back in RegisterActivity does not return to
                // this screen.
                finish();
            }
        });
        // The order of the adds is the page order: the two images first, then the page with the
        // button last.
        viewList.add(image1);
        viewList.add(image2);
        viewList.add(view);

        ViewFlowAdapter myImageAdapter = new ViewFlowAdapter(viewList);
        ViewFlow vf = (ViewFlow) this.findViewById(R.id.viewflow);
        vf.setAdapter(myImageAdapter);          //设置适配器

        CircleFlowIndicator indic = (CircleFlowIndicator) this.findViewById(R.id.viewflowindic);
        // The indicator is attached after the adapter so it tracks the pages that adapter
        // supplies.
        vf.setFlowIndicator(indic);
    }
}
