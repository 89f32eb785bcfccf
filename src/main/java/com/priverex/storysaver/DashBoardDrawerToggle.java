package com.priverex.storysaver;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle on the dashboard toolbar. onDrawerOpened and onDrawerClosed call through to the parent, then make
 * the dashboard rebuild its options menu.
 */
class DashBoardDrawerToggle extends ActionBarDrawerToggle
{
    DashBoardDrawerToggle(DashBoard d, Activity ac, DrawerLayout drawer, Toolbar toolbar, int open, int close)
	{
		super(ac, drawer, toolbar, open, close);
		dashboard = d;
	}
	
    final DashBoard dashboard;

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        dashboard.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        dashboard.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }
}
