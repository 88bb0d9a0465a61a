/*
 * Builds the school-affairs home screen, with a rotating image banner from the server on top and a
 * paged grid of module shortcuts below. On creation it requests the banner images, binds the
 * views, and builds the shortcut list from parallel name and icon resource arrays. It then creates
 * one indicator dot and one three-column GridView for each page of nine items. Tapping a shortcut
 * matches its label against string resources and starts the matching activity; for some modules
 * administrators, and sometimes teachers, first go to a class or student picker. While the
 * fragment is visible, its ViewPager is listed as ignored by the host's sliding menu, so
 * horizontal swipes page the grid.
 */
package com.example.qzqcapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.AddressBookActivity;
import com.example.qzqcapp.activity.AssignmentActivity;
import com.example.qzqcapp.activity.AttendanceManageActivity;
import com.example.qzqcapp.activity.BabyPickActivity;
import com.example.qzqcapp.activity.ChooseClassActivity;
import com.example.qzqcapp.activity.ChooseStudentActivity;
import com.example.qzqcapp.activity.CircleActivity;
import com.example.qzqcapp.activity.ClassAlbumActivity;
import com.example.qzqcapp.activity.FeedbackActivity;
import com.example.qzqcapp.activity.GrowthRecordActivity;
import com.example.qzqcapp.activity.HandcraftActivity;
import com.example.qzqcapp.activity.HealthRecordActivity;
import com.example.qzqcapp.activity.InformActivity;
import com.example.qzqcapp.activity.MainActivity;
import com.example.qzqcapp.activity.OAMessageActivity;
import com.example.qzqcapp.activity.RealTimeMonitorActivity;
import com.example.qzqcapp.activity.RecipesActivity;
import com.example.qzqcapp.activity.TimeTableActivity;
import com.example.qzqcapp.adapter.SchoolGridViewAdapter;
import com.example.qzqcapp.adapter.SchoolPageAdapter;
import com.example.qzqcapp.model.SchoolGridViewBean;
import com.example.qzqcapp.model.UserInfo;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.ToastUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvivel.imagecycleview.ADInfo;
import com.cyvivel.imagecycleview.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校务界面
 */
public class SchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Module codes sent as "extra_module" to the picker activities, so they know which module to
     * open after a choice.
     */
    public static final int CLASS_INFORM = 1;
    public static final int TIME_TABLE = 2;
    public static final int ASSIGNMENT = 3;
    public static final int CLASS_CIRCLE = 4;

    public static final int CLASS_ALBUM = 5;
    public static final int HANDCRAFT = 6;
    public static final int GROWTH_RECORD = 7;
    public static final int HEALTH_RECORD = 8;

    private ViewPager viewPager;

    /**
     * curPageIndex starts at 0 and tracks which dot is highlighted.
     */
    private int pageCount ,curPageIndex;
    private LinearLayout llDots;
    private ImageView[] dots;
    private static final int COLUMN_NUM = 3;  //列数
    /**
     * With three columns, each page shows up to a 3x3 block of shortcuts.
     */
    private static final int PAGE_ITEM_COUNT = 9; //每页显示的item个数
    private TextView tvSchool,tvClass;
    /**
     * One bean per icon, in resource order; every page's adapter gets the whole list.
     */
    private List<SchoolGridViewBean> dataList;
    private int[] iconIDs;
    private String[] namesArr;
    /**
     * One view per page, rebuilt from scratch on every setAdapter call.
     */
    private List<View> pageList;

    private ImageCycleView adView;
    private RelativeLayout rlTop;
    /**
     * Null until a banner reply parses; it may hold a partial list if parsing stopped part way.
     */
    private ArrayList<ADInfo> infos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school, container, false);

        // The reply is handled in onRequestComplete, which fills the banner.
        SchoolService.getSchoolCycledImages(getActivity(), this);
        initView(view);
        // initData must run before initDots and setAdapter, because both count pages from
        // dataList.
        initData();
        initDots();
        setAdapter();

        return view;
    }

    private void initView(View view) {
        tvSchool = (TextView)view.findViewById(R.id.tv_school);
        tvClass = (TextView)view.findViewById(R.id.tv_class);
        rlTop = (RelativeLayout)view.findViewById(R.id.rl_top);
        adView = (ImageCycleView)view.findViewById(R.id.ad_view);
        viewPager = (ViewPager)view.findViewById(R.id.view_pager);
        llDots = (LinearLayout)view.findViewById(R.id.ll_dots);

        // Casts the host to MainActivity, so this fragment only works inside that activity.
        setUserInfo();
        setViewPagerSlideable(true);

    }

    private void setUserInfo(){
        String schoolName = UserInfo.getInstance().getChildSchoolName();
        // Keeps the layout's default text when the name is empty or the literal "NULL" in any
        // case.
        if(!TextUtils.isEmpty(schoolName) &&
                !schoolName.equalsIgnoreCase("NULL")){
            tvSchool.setText(schoolName);
        }
    }

    /**
     * Adding the pager to the ignored views stops the sliding menu from taking its horizontal
     * swipes; removing it gives the gestures back to the menu. The menu is then set on the
     * activity again.
     */
    private void setViewPagerSlideable(boolean isSlideable){
        MainActivity activity = (MainActivity)getActivity();
        SlidingMenu slidingMenu = activity.getSlidingMenu();
        if(isSlideable){
            slidingMenu.addIgnoredView(viewPager);
        } else {
            slidingMenu.removeIgnoredView(viewPager);
        }
        activity.setSlidingMenu(slidingMenu);
    }

    private void initData() {
        namesArr = getActivity().getResources().getStringArray(R.array.school_grid_view_names);
        // The TypedArray is read into plain resource IDs and then recycled, as the framework
        // requires.
        TypedArray iconsArr = getActivity().getResources().obtainTypedArray(R.array.school_grid_view_icons);
        iconIDs = new int[iconsArr.length()];
        for(int i = 0; i < iconsArr.length(); i++) {
            iconIDs[i] = iconsArr.getResourceId(i, 0);
        }
        iconsArr.recycle();
        dataList = new ArrayList<SchoolGridViewBean>(iconIDs.length);
        // Names are indexed by icon position, so the names array must have at least as many
        // entries as the icons array.
        for(int i = 0; i < iconIDs.length; i++) {
            SchoolGridViewBean bean = new SchoolGridViewBean(namesArr[i], iconIDs[i]);
            dataList.add(bean);
        }
    }

    private void initDots() {
        // Ceiling division: 16 items give (16+8)/9 = 2 pages, 9 give 1, and 0 give 0.
        pageCount = (dataList.size() + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;

        dots = new ImageView[pageCount];

        // A single page hides the dots. With zero pages nothing is shown and no page listener is
        // set.
        if(pageCount == 1) {
            llDots.setVisibility(View.GONE);
        } else if(pageCount > 1) {
            llDots.setVisibility(View.VISIBLE);
            for(int i = 0; i < pageCount; i++){
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 0, 5, 0);
                imageView.setBackgroundResource(R.drawable.dot_unsel);
                llDots.addView(imageView, lp);
                dots[i] = imageView;
            }
            // Highlights the dot for curPageIndex, which is 0 on first creation.
            dots[curPageIndex].setBackgroundResource(R.drawable.dot_sel);

            // The page listener is only needed when there are dots to update.
            viewPager.setOnPageChangeListener(this);
        }
    }

    private void setAdapter() {
        pageList = new ArrayList<View>();

        // Each page is a fresh GridView, so a rebuild drops any state held by the old pages.
        for(int i = 0; i < pageCount; i++) {
            pageList.add(getViewPageItem(i));
        }
        SchoolPageAdapter pageAdapter = new SchoolPageAdapter(pageList);
        viewPager.setAdapter(pageAdapter);

    }

    private View getViewPageItem(int page) {
        GridView view = new GridView(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setNumColumns(COLUMN_NUM);
        // The adapter gets the whole list together with this page's number and the page size.
        view.setAdapter(new SchoolGridViewAdapter(getActivity(), dataList, page, PAGE_ITEM_COUNT));
        view.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    private void setCurDot(int position) {
        // Ignores reselecting the current page and out-of-range positions; with pageCount 2,
        // position 2 returns straight away.
        if(curPageIndex == position || position < 0 || position > pageCount-1) {
            return;
        }
        for(int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(R.drawable.dot_unsel);
        }
        dots[position].setBackgroundResource(R.drawable.dot_sel);
        curPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Routing depends on the displayed label, so renaming a label means renaming the matching
        // string resource too, or the tap reaches no screen.
        SchoolGridViewBean bean = (SchoolGridViewBean)parent.getItemAtPosition(position);
        String name = bean.getName();
        Intent intent = new Intent();
        // The application context only names the target class; the fragment's startActivity does
        // the launch.
        Context context = getActivity().getApplicationContext();
        if(name.equals(getString(R.string.baby_pick))) {
            intent.setClass(context, BabyPickActivity.class);
        } else if(name.equals(getString(R.string.attendance_manage))) {
            intent.setClass(context, AttendanceManageActivity.class);
        } else if(name.equals(getString(R.string.school_inform))) {
            intent.setClass(context, InformActivity.class);
            intent.putExtra("extra_is_school_inform", true);
        } else if(name.equals(getString(R.string.class_inform))) {
            intent.setClass(context, InformActivity.class);
            intent.putExtra("extra_is_class_inform", true);
        } else if(name.equals(getString(R.string.school_oa))) {
            intent.setClass(context, OAMessageActivity.class);
        } else if(name.equals(getString(R.string.address_book))) {
            intent.setClass(context, AddressBookActivity.class);
        } else if(name.equals(getString(R.string.time_table))) {
            // Admins pick a class first; the module code tells the picker to open the timetable
            // next.
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", TIME_TABLE);
            } else {
                intent.setClass(context, TimeTableActivity.class);
            }
        } else if(name.equals(getString(R.string.school_recipes))) {
            intent.setClass(context, RecipesActivity.class);
        } else if(name.equals(getString(R.string.handcraft))) {
            // Three-way split: admins pick a class, teachers pick a student, and everyone else
            // opens the handcraft screen directly.
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", HANDCRAFT);
            } else if(UserInfo.getInstance().isTeacher()) {
                intent.setClass(context, ChooseStudentActivity.class);
                intent.putExtra("extra_module", HANDCRAFT);
            } else {
                intent.setClass(context, HandcraftActivity.class);
            }
        } else if(name.equals(getString(R.string.assignment))) {
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", ASSIGNMENT);
            } else {
                intent.setClass(context, AssignmentActivity.class);
            }
        } else if(name.equals(getString(R.string.school_circle))) {
            intent.setClass(context, CircleActivity.class);
            intent.putExtra("extra_is_school_circle", true);
        } else if(name.equals(getString(R.string.class_circle))) {
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", CLASS_CIRCLE);
            } else {
                intent.setClass(context, CircleActivity.class);
            }
        } else if(name.equals(getString(R.string.growth_record))) {
            // Same role split as handcraft, with the growth-record module code.
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", GROWTH_RECORD);
            } else if(UserInfo.getInstance().isTeacher()) {
                intent.setClass(context, ChooseStudentActivity.class);
                intent.putExtra("extra_module", GROWTH_RECORD);
            } else {
                intent.setClass(context, GrowthRecordActivity.class);
            }
        } else if(name.equals(getString(R.string.health_record))) {
            // Same role split as handcraft, with the health-record module code.
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", HEALTH_RECORD);
            } else if(UserInfo.getInstance().isTeacher()) {
                intent.setClass(context, ChooseStudentActivity.class);
                intent.putExtra("extra_module", HEALTH_RECORD);
            } else {
                intent.setClass(context, HealthRecordActivity.class);
            }
        } else if(name.equals(getString(R.string.class_album))) {
            if(UserInfo.getInstance().isAdmin()) {
                intent.setClass(context, ChooseClassActivity.class);
                intent.putExtra("extra_module", CLASS_ALBUM);
            } else {
                intent.setClass(context, ClassAlbumActivity.class);
            }
        } else if(name.equals(getString(R.string.feedback))) {
            intent.setClass(context, FeedbackActivity.class);
        } else if (name.equals(getString(R.string.real_time_monitor))) {
            intent.setClass(context, RealTimeMonitorActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being hidden releases the pager from the menu's ignore list; being shown adds it back.
        setViewPagerSlideable(!hidden);
    }

    /**
     * Rebuilds every grid page so their adapters redraw, for example to show a new-notice tip.
     */
    public void refreshNewInformTip(){
        setAdapter();
    }

    @Override
    protected void loadUrl() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner only cycles while the fragment is resumed.
        adView.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the banner's cycling while the fragment is not in the foreground.
        adView.pushImageCycle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setViewPagerSlideable(false); // 视图销毁后不再让侧滑菜单忽略这个ViewPager
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the cycling once more when the fragment is destroyed.
        adView.pushImageCycle();
    }

    @Override
    public void onRequestComplete(int requestCode, String response) {
        // An absent "msg" field gives an empty string, so the equals checks below are called on a
        // non-null value.
        String msg = JSONUtils.getString(response, "msg", "");
        switch (requestCode) {
            case 3088:
                // Only the literal "error" counts as failure; any other reply is parsed as a JSON
                // array of banner entries.
                if(msg.equals("error")){
                    LogUtil.d("GET_SCHOOL_CYCLED_IMAGES failed");
                }else{
                    parseResult(msg);
                    setSchoolCycledImages();
                }
                break;
            case 3045:
                // Subscribe result: on success a toast is shown and loadUrl is called.
                if(msg.equals("success")) {
                    ToastUtil.showShort(getActivity(), R.string.add_subscribe_success);
                    loadUrl();
                } else {
                    ToastUtil.showShort(getActivity(), R.string.add_subscribe_failed);
                }
                break;

        }
    }

    /**
     * Each object's "imageurl" becomes an entry's URL, and its index becomes part of its label.
     * infos is assigned before the loop, so on a JSONException it keeps the entries already
     * parsed. For example, if the third object has no "imageurl", the first two remain.
     */
    private void parseResult(String result){
        try {
            JSONArray array=new JSONArray(result);
            infos = new ArrayList<ADInfo>();
            for(int j=0;j<array.length();j++){
                JSONObject obj=array.getJSONObject(j);
                ADInfo info = new ADInfo();
                info.setUrl(obj.getString("imageurl"));
                info.setContent("轮播图——"+j);
                infos.add(info);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSchoolCycledImages() {
        // The banner is only replaced when at least one image parsed; until then the top area
        // keeps its background.
        if(infos != null && infos.size() > 0){
            adView.setImageResources(infos, adViewListener);
            rlTop.setBackgroundDrawable(null);
        }
    }

    /**
     * Each banner image is loaded with Glide from its URL into the view the cycle view supplies.
     */
    private ImageCycleView.ImageCycleViewListener adViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            Glide.with(getActivity()).load(imageURL).into(imageView);
        }
    };
}
