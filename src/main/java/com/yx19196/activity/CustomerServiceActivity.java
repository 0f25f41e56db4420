package com.yx19196.activity;

/**
 * 客服页面: 与 WinBBsActivity 相同, 由 title, url, visible 指定标题, 网页和标题栏按钮
 */
public class CustomerServiceActivity extends WinBBsActivity {
}
