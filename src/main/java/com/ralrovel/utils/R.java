package com.ralrovel.utils;

/**
 * 引用资源管理类
 * 
 */
public final class R {

	public static final class anim {
		/** 左进 */
		public static final int push_left_in = 0x7f040007;
		/** 左出 */
		public static final int push_left_out = 0x7f040008;
		/** 右进 */
		public static final int push_right_in = 0x7f040009;
		/** 右出 */
		public static final int push_right_out = 0x7f04000a;
		/** 缩放进 */
		public static final int zoomin = 0x7f040017;
		/** 缩放出 */
		public static final int zoomout = 0x7f040018;
		/** 转圈 */
		public static final int cycle = 0x7f040001;

		/** 上下震动 */
		public static final int shake_y = 0x7f04000c;
		/** 左右震动 */
		public static final int shake_x = 0x7f04000b;
		/** 从左向右进入 */
		public static final int slide_left_in = 0x7f04000f;
		/** 从左向右退出 */
		public static final int slide_left_out = 0x7f040010;

		/** 从右到左进入 */
		public static final int slide_right_in = 0x7f040011;
		/** 从右到左退出 */
		public static final int slide_right_out = 0x7f040012;

		/** 切换按钮滚动条动画效果 */
		public static final int switch_progress_bg = 0x7f040015;
		/** 切换按钮小滚动条动画效果 */
		public static final int switch_small_progress_bg = 0x7f040016;

		/** 点滚动效果 */
		public static final int dot_progress_bg = 0x7f040004;
		/** 点小滚动效果 */
		public static final int dot_small_progress_bg = 0x7f040005;
	}

	public static final class attr {
		public static final int viewAbove = 0x7f01001d;
		public static final int viewBehind = 0x7f01001e;
		public static final int behindOffset = 0x7f01001f;
		public static final int behindWidth = 0x7f010020;
		public static final int behindScrollScale = 0x7f010021;
		public static final int touchModeAbove = 0x7f010022;
		public static final int touchModeBehind = 0x7f010023;
		public static final int shadowDrawable = 0x7f010024;
		public static final int shadowWidth = 0x7f010025;
		public static final int fadeEnabled = 0x7f010026;
		public static final int fadeDegree = 0x7f010027;
		public static final int selectorEnabled = 0x7f010028;
		public static final int selectorDrawable = 0x7f010029;
		public static final int mode = 0x7f01001c;
		public static final int menu = 0x7f01000b;

		public static final int style = 0x7f01000c;

		public static final int radius = 0x7f010002;
		public static final int fadeOut = 0x7f010004;
		public static final int activeType = 0x7f010006;
		public static final int inactiveType = 0x7f010005;
		public static final int titlePadding = 0x7f01002a;
		public static final int activeColor = 0x7f010000;
		public static final int inactiveColor = 0x7f010001;
		public static final int centered = 0x7f010003;
		public static final int msgnum = 0x7f01000a;
		public static final int visits = 0x7f010009;
		public static final int title2 = 0x7f010007;
		public static final int title3 = 0x7f010008;

		public static final int image = 0x7f01000e;
		public static final int image_left = 0x7f01000f;
		public static final int image_right = 0x7f010010;
		public static final int image_text = 0x7f010015;
		public static final int image_left_text = 0x7f010016;
		public static final int image_right_text = 0x7f010017;

		public static final int selectedColor = 0x7f01002c;
		public static final int clipPadding = 0x7f01002b;
		public static final int selectedBold = 0x7f01002d;
		public static final int textSize = 0x7f010030;
		public static final int textColor = 0x7f01002f;
		public static final int footerLineHeight = 0x7f010031;
		public static final int footerColor = 0x7f010032;
		public static final int footerTriangleHeight = 0x7f010033;
		public static final int selectedSize = 0x7f01002e;
		public static final int customTypeface = 0x7f010034;
		public static final int marginBottom = 0x7f01000d;
		public static final int image_1 = 0x7f010011;
		public static final int image_2 = 0x7f010012;
		public static final int image_3 = 0x7f010013;
		public static final int image_4 = 0x7f010014;
		public static final int image_1_text = 0x7f010018;
		public static final int image_2_text = 0x7f010019;
		public static final int image_3_text = 0x7f01001a;
		public static final int image_4_text = 0x7f01001b;

		public static final int sidebuffer = 0x7f010035;
	}

	public static final class color {

		/** 黑色 */
		public static final int black = 0x7f060001;

		/** 白色 */
		public static final int white = 0x7f060032;

		/** 红色 */
		public static final int red = 0x7f06001a;
		/** 西瓜红 */
		public static final int red_xigua = 0x7f06001b;
		/** 黄色 */
		public static final int yellow = 0x7f060038;
		/** 棕色 */
		public static final int brown = 0x7f060006;
		/** 透明背景 */
		public static final int transparency = 0x7f060030;
		/** 按时按钮透明背景 */
		public static final int transparency_press = 0x7f060031;
		/** 活动灰色背景 */
		public static final int activity_background = 0x7f060000;
		/** 分隔底色 */
		public static final int divider_color = 0x7f06000a;

		/** 分隔底色 */
		public static final int divider_color2 = 0x7f06000b;

		/** Tab整体背景色 */
		public static final int color1 = 0x7f060007;
		/** 选中的icon的背景色 */
		public static final int color2 = 0x7f060008;
		/** Tab字色 */
		public static final int color3 = 0x7f060009;
		/** 没加载前背景色 */
		public static final int helpbackground = 0x7f060018;
		/** 白色0 */
		public static final int white_0 = 0x7f060033;
		/** 白色1 */
		public static final int white_1 = 0x7f060034;
		/** 极深灰 */
		public static final int grey_dark0 = 0x7f06000d;
		/** 极淡灰 */
		public static final int grey_light0 = 0x7f060012;
		public static final int grey_dark1 = 0x7f06000e;
		public static final int grey_dark2 = 0x7f06000f;
		public static final int grey_dark3 = 0x7f060010;
		public static final int grey_dark4 = 0x7f060011;

		/** 极淡灰 */
		public static final int grey_light1 = 0x7f060013;
		/** 极淡灰 */
		public static final int grey_light2 = 0x7f060014;
		/** 极淡灰 */
		public static final int grey_light3 = 0x7f060015;
		/** 极淡灰 */
		public static final int grey_light4 = 0x7f060016;
		/** 极淡灰 */
		public static final int grey_light5 = 0x7f060017;
		/** 百分之50 透明白色 */
		public static final int white_tr_50 = 0x7f060037;
		/** 黑色半透明背景 */
		public static final int black_transparent = 0x7f060002;
		/** 极浅white */
		public static final int white_light0 = 0x7f060035;
		/** 极浅white */
		public static final int white_light1 = 0x7f060036;
		/** 作者 标题 字色 */
		public static final int blue_text = 0x7f060003;
		/** 作者 标题 字色 */
		public static final int blue_text2 = 0x7f060004;
		/** 文章标题字体颜色 */
		public static final int blue_text3 = 0x7f060005;
		/** 菜单选中背景色 */
		public static final int menu_bg_select_color = 0x7f060019;
		/** Tab项字色 */
		public static final int tab_text_select_color = 0x7f060020;
		/** Tab项背景 */
		public static final int tab_bg_color = 0x7f06001f;
		/** 普通控件扭色 */
		public static final int text_color = 0x7f06002c;
		/** 灰色字色 */
		public static final int text_gray_color = 0x7f06002d;

		/** 字段点击后的颜色 */
		public static final int text_click_color = 0x7f06002b;
		/** 未填写字色 */
		public static final int text_hint_color = 0x7f06002e;
		/** 填写字色 */
		public static final int text_no_click_color = 0x7f06002f;
		/** 标签颜色 */
		public static final int tag_color_brown = 0x7f060023;
		/** 审核状态 */
		public static final int state_auditing = 0x7f06001c;
		/** 审核未通过 */
		public static final int state_no_pass = 0x7f06001d;
		/** 审核通过 */
		public static final int state_pass = 0x7f06001e;
	}

	public static final class dimen {

		/** 默认按钮大小－特大 */
		public static final int btn_default_extra_big_size = 0x7f08000d;

		/** 默认按钮大小－大 */
		public static final int btn_default_big_size = 0x7f08000c;

		/** 默认按钮大小 */
		public static final int btn_default_size = 0x7f080010;
		/** 默认按钮大小－小 */
		public static final int btn_default_small_size = 0x7f080012;
		/** 默认按钮大小－特小 */
		public static final int btn_default_extra_small_size = 0x7f08000e;

		/** 编辑框中内容文字大小 */
		public static final int edit_content_text_size = 0x7f080013;
		/** 标题名称文字大小 */
		public static final int title_name_text_size = 0x7f080016;

		/** 编辑框中标题文字大小 */
		public static final int edit_title_text_size = 0x7f080014;
		/** 默认按钮高度 */
		public static final int btn_default_height = 0x7f08000f;
		/** 默认按钮高度-大 */
		public static final int btn_default_big_height = 0x7f08000b;
		/** 默认按钮高度-小 */
		public static final int btn_default_small_height = 0x7f080011;
		/** 行布局水平边距 */
		public static final int ac_hor_margin = 0x7f080005;
		/** 行布局竖直边距 */
		public static final int ac_ver_margin = 0x7f080008;
		/** 行布局间水平较小边距 */
		public static final int ac_hor_small_margin = 0x7f080007;
		/** 行布局间竖直较小边距 */
		public static final int ac_ver_small_margin = 0x7f08000a;
		/** 行布局间水平中等边距 */
		public static final int ac_hor_middle_margin = 0x7f080006;
		/** 行布局间竖直中等边距 */
		public static final int ac_ver_middle_margin = 0x7f080009;

		/** 阴影宽度 */
		public static final int shadow_width = 0x7f080015;

	}

	public static final class drawable {

		public static final int ic_launcher = 0x7f02007e;

		public static final int loading__01 = 0x7f0200c2;
		public static final int loading__02 = 0x7f0200c3;
		public static final int loading__03 = 0x7f0200c4;
		public static final int loading__04 = 0x7f0200c5;
		public static final int loading__05 = 0x7f0200c6;
		public static final int loading__06 = 0x7f0200c7;
		public static final int loading__07 = 0x7f0200c8;
		public static final int loading__08 = 0x7f0200c9;
		public static final int loading__09 = 0x7f0200ca;
		public static final int loading__10 = 0x7f0200cb;
		public static final int loading__11 = 0x7f0200cc;
		public static final int loading__12 = 0x7f0200cd;
		public static final int loading__13 = 0x7f0200ce;
		public static final int loading__14 = 0x7f0200cf;
		public static final int loading__15 = 0x7f0200d0;
		public static final int loading__16 = 0x7f0200d1;

		public static final int show_head_toast_bg = 0x7f0200fa;

		public static final int loading_s_01 = 0x7f0200d2;
		public static final int loading_s_02 = 0x7f0200d3;
		public static final int loading_s_03 = 0x7f0200d4;
		public static final int loading_s_04 = 0x7f0200d5;
		public static final int loading_s_05 = 0x7f0200d6;
		public static final int loading_s_06 = 0x7f0200d7;
		public static final int loading_s_07 = 0x7f0200d8;
		public static final int loading_s_08 = 0x7f0200d9;

		public static final int loading_s_09 = 0x7f0200da;
		public static final int loading_s_10 = 0x7f0200db;
		public static final int loading_s_11 = 0x7f0200dc;
		public static final int loading_s_12 = 0x7f0200dd;
		public static final int loading_s_13 = 0x7f0200de;
		public static final int loading_s_14 = 0x7f0200df;
		public static final int loading_s_15 = 0x7f0200e0;
		public static final int loading_s_16 = 0x7f0200e1;

		/** 默认分隔线 */
		public static final int h_line = 0x7f020017;

		/** 复选按钮背景 */
		public static final int checkbox_bg = 0x7f02000d;

		/** 未选择 */
		public static final int checkbox_no_select = 0x7f02000e;

		/** 已选中 */
		public static final int checkbox_select = 0x7f02000f;

		/** 单选按钮 */
		public static final int radiobutton_bg = 0x7f0200f5;

		public static final int switch01 = 0x7f020103;
		public static final int switch01s = 0x7f020104;

		public static final int switch02 = 0x7f020105;
		public static final int switch02s = 0x7f020106;

		public static final int switch03 = 0x7f020107;
		public static final int switch03s = 0x7f020108;

		public static final int switch04 = 0x7f020109;
		public static final int switch04s = 0x7f02010a;

		public static final int switch05 = 0x7f02010b;
		public static final int switch05s = 0x7f02010c;

		public static final int switch06 = 0x7f02010d;
		public static final int switch06s = 0x7f02010e;

		public static final int switch07 = 0x7f02010f;
		public static final int switch07s = 0x7f020110;

		public static final int switch08 = 0x7f020111;
		public static final int switch08s = 0x7f020112;

		public static final int switch09 = 0x7f020113;
		public static final int switch09s = 0x7f020114;

		public static final int switch10 = 0x7f020115;
		public static final int switch10s = 0x7f020116;

		public static final int switch11 = 0x7f020117;
		public static final int switch11s = 0x7f020118;

		public static final int switch12 = 0x7f020119;
		public static final int switch12s = 0x7f02011a;

		public static final int switch13 = 0x7f02011b;
		public static final int switch13s = 0x7f02011c;

		public static final int switch14 = 0x7f02011d;
		public static final int switch14s = 0x7f02011e;

		public static final int switch15 = 0x7f02011f;
		public static final int switch15s = 0x7f020120;

		public static final int switch16 = 0x7f020121;
		public static final int switch16s = 0x7f020122;

		public static final int switch17 = 0x7f020123;
		public static final int switch17s = 0x7f020124;

		public static final int switch18 = 0x7f020125;
		public static final int switch18s = 0x7f020126;

		public static final int switch19 = 0x7f020127;
		public static final int switch19s = 0x7f020128;

		public static final int switch20 = 0x7f020129;
		public static final int switch20s = 0x7f02012a;

		public static final int switch21 = 0x7f02012b;
		public static final int switch21s = 0x7f02012c;

		public static final int switch22 = 0x7f02012d;
		public static final int switch22s = 0x7f02012e;

		public static final int switch23 = 0x7f02012f;
		public static final int switch23s = 0x7f020130;

		public static final int switch24 = 0x7f020131;
		public static final int switch24s = 0x7f020132;

		public static final int switch25 = 0x7f020133;
		public static final int switch25s = 0x7f020134;

		public static final int switch26 = 0x7f020135;
		public static final int switch26s = 0x7f020136;

		public static final int switch27 = 0x7f020137;
		public static final int switch27s = 0x7f020138;

		public static final int switch28 = 0x7f020139;
		public static final int switch28s = 0x7f02013a;

		public static final int switch29 = 0x7f02013b;
		public static final int switch29s = 0x7f02013c;

		public static final int switch30 = 0x7f02013d;
		public static final int switch30s = 0x7f02013e;

		public static final int switch31 = 0x7f02013f;
		public static final int switch31s = 0x7f020140;

		public static final int switch32 = 0x7f020141;
		public static final int switch32s = 0x7f020142;

		public static final int switch33 = 0x7f020143;
		public static final int switch33s = 0x7f020144;

		public static final int switch34 = 0x7f020145;
		public static final int switch34s = 0x7f020146;

		public static final int switch35 = 0x7f020147;
		public static final int switch35s = 0x7f020148;

		public static final int switch36 = 0x7f020149;
		public static final int switch36s = 0x7f02014a;

		/** 下拉刷新组件，加载中的旋转箭头 */
		public static final int pull_to_refresh_arrow = 0x7f0200ef;
	}

	public static final class id {
		/** 整体布局 */
		public static final int layout = 0x7f070034;
		/** 填充 */
		public static final int fill = 0x7f070001;
		/** 描边 */
		public static final int stroke = 0x7f070000;
		/** 标题 */
		public static final int title = 0x7f070002;
		/** 用户 */
		public static final int user = 0x7f070003;
		public static final int menu = 0x7f070004;
		public static final int left = 0x7f070005;
		public static final int right = 0x7f070006;
		public static final int margin = 0x7f070007;
		public static final int fullscreen = 0x7f070008;

		/** 刷新布局 */
		public static final int tip = 0x7f07023e;

		/** 底部箭头 */
		public static final int arrow = 0x7f070240;

		/** 底部立即加载更多 */
		public static final int more = 0x7f07023b;

		/** 底部没有更多文章 */
		public static final int noData = 0x7f07023a;

		/** 底部加载全部文章 */
		public static final int loadFull = 0x7f070239;

		/** 底部加载 */
		public static final int loading = 0x7f07023c;

		/** 底部刷新 */
		public static final int refreshing = 0x7f07023d;

		/** 底部 - 最后更新 */
		public static final int lastUpdate = 0x7f07023f;
	}

	public static final class layout {
		// 接触联系人排序悬浮窗口Layout
		public static final int contacts_side_bar_dialog = 0x7f030042;

		public static final int view_autolistview_footer = 0x7f030062;

		public static final int view_autolistview_pull_to_refresh_header = 0x7f030063;
	}

	/**
	 * 风格
	 */
	public static final class style {

		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
		public static final int MMListCatalog = 0x7f0a0002;

		/** 按钮风格 */
		public static final int btn_style = 0x7f0a0005;
		/** mCheckBox */
		public static final int mCheckBox = 0x7f0a0007;
		/** mRadioButton */
		public static final int mRadioButton = 0x7f0a0008;

		/** full_screem_dialog */
		public static final int full_screem_dialog = 0x7f0a0006;
		/** transparent_dialog */
		public static final int transparent_dialog = 0x7f0a000b;
		/** tv_style */
		public static final int tv_style = 0x7f0a000c;
		/** switch_small_progressBar */
		public static final int switch_small_progressBar = 0x7f0a000a;
		/** switch_progressBar */
		public static final int switch_progressBar = 0x7f0a0009;


	}

	/**
	 * 字段名称
	 */
	public static final class string {
		/** 应用名称 */
		public static final int app_name = 0x7f090001;
		/** 描述 */
		public static final int description = 0x7f09005d;
		/** 释放到刷新 */
		public static final int release_to_refresh = 0x7f090085;
		/** 下拉刷新 */
		public static final int pull_to_refresh = 0x7f090080;
		/** 最后刷新时间 */
		public static final int lastUpdateTime = 0x7f090073;
		/** 底部刷新－已全部加载 */
		public static final int load_full = 0x7f090078;
		/** 底部刷新－正在加载 */
		public static final int text_loading = 0x7f0900e6;
		/** 底部刷新－没有数据 */
		public static final int text_no_data = 0x7f0900f3;
	}

	/**
	 * 自定义控件属性集合及其下标
	 */
	public static final class styleable {
		public static final int[] CircleFlowIndicator = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005, 0x7f010006 };
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int CircleFlowIndicator_centered = 3;
		public static final int CircleFlowIndicator_fadeOut = 4;
		public static final int CircleFlowIndicator_inactiveType = 5;
		public static final int CircleFlowIndicator_activeType = 6;

		public static final int[] IARActionBar = { 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c };
		public static final int IARActionBar_title2 = 0;
		public static final int IARActionBar_title3 = 1;
		public static final int IARActionBar_visits = 2;
		public static final int IARActionBar_msgnum = 3;
		public static final int IARActionBar_menu = 4;
		public static final int IARActionBar_style = 5;

		public static final int[] IARFocusImageView = { 0x7f01000d };
		public static final int IARFocusImageView_marginBottom = 0;

		public static final int[] IARFocusTitle = { 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
				0x7f01001b };
		public static final int IARFocusTitle_image = 0;
		public static final int IARFocusTitle_image_left = 1;
		public static final int IARFocusTitle_image_right = 2;
		public static final int IARFocusTitle_image_1 = 3;
		public static final int IARFocusTitle_image_2 = 4;
		public static final int IARFocusTitle_image_3 = 5;
		public static final int IARFocusTitle_image_4 = 6;
		public static final int IARFocusTitle_image_text = 7;
		public static final int IARFocusTitle_image_left_text = 8;
		public static final int IARFocusTitle_image_right_text = 9;
		public static final int IARFocusTitle_image_1_text = 10;
		public static final int IARFocusTitle_image_2_text = 11;
		public static final int IARFocusTitle_image_3_text = 12;
		public static final int IARFocusTitle_image_4_text = 13;

		public static final int[] SlidingMenu = { 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
				0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
				0x7f010029 };
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int[] TitleFlowIndicator = { 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
				0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034 };
		public static final int TitleFlowIndicator_titlePadding = 0;
		public static final int TitleFlowIndicator_clipPadding = 1;
		public static final int TitleFlowIndicator_selectedColor = 2;
		public static final int TitleFlowIndicator_selectedBold = 3;
		public static final int TitleFlowIndicator_selectedSize = 4;
		public static final int TitleFlowIndicator_textColor = 5;
		public static final int TitleFlowIndicator_textSize = 6;
		public static final int TitleFlowIndicator_footerLineHeight = 7;
		public static final int TitleFlowIndicator_footerColor = 8;
		public static final int TitleFlowIndicator_footerTriangleHeight = 9;
		public static final int TitleFlowIndicator_customTypeface = 10;

		public static final int[] ViewFlow = { 0x7f010035 };
		public static final int ViewFlow_sidebuffer = 0;
	}
}
