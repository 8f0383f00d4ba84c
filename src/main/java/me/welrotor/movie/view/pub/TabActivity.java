package me.welrotor.movie.view.pub;

import me.welrotor.movie.view.pub.activity.BaseActivity;

/**
 * 主界面(MainActivity)中的一个页签<br/>
 * 页签的标题(清单中的 android:label)显示在 MainActivity 的标题栏上，选项菜单和返回结果也由 MainActivity 转给当前页签
 */
public abstract class TabActivity extends BaseActivity {
}
