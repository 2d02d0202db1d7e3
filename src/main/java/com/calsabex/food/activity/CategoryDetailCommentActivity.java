package com.calsabex.food.activity;

import com.calsabex.food.BaseActivity;

/**
 * Writing a comment on a restaurant (comes with the restaurant detail issue); the recommendation
 * rows start it for result 1000.
 */
public class CategoryDetailCommentActivity extends BaseActivity {
}
