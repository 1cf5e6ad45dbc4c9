/*
 * Declares twenty-three constants, each marked with its ordinal position in a comment; the enum
 * has no fields or methods, so only each constant's identity and ordinal carry meaning.
 */
package com.velvoro.fix.brush;

public enum EditMode {
	/*0*/AUTO_MODE,
	/*1*/DETAIL_MODE,
	/*2*/ERASE_MODE,
	/*3*/SHOW_PROGRESS_MODE,
	/*4*/TAB_MODE,
	/*5*/TWO_SEEKBAR_MODE,
	/*6*/CONTAIN_MODE,
	/*7*/SLIM_MODE,
	/*8*/MAGIC_MODE,
	/*9*/FACE_RESHAPE_MODE,
	/*10*/FACE_TUNE_MODE,
	/*11*/TUTORIAL_FEED,
	/*12*/ADJUST,
	/*13*/SHOW_RESTORE,
	/*14*/PREMIUM_BADGE,
	/*15*/SPARK_ANIMATION,
	/*16*/MUST_HAVE_FACE,

	/*17*/AUTO_FACE_ZOOM_IN,
	/*18*/AUTO_OR_MANUAL_MODE,
	/*19*/SHOW_LOADING,
	/*20*/SEEKBAR_LOWER_BOUND,
	/*21*/UN_SUPPORTS_MULTITOUCH,

	/*22*/FACE_SELECTOR,
}
