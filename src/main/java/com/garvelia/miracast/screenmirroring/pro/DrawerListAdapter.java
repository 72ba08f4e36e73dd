package com.garvelia.miracast.screenmirroring.pro;

/**
 * Type of MainActivity's drawerListAdapter field, which is never assigned or called.
 */
public class DrawerListAdapter {
}
