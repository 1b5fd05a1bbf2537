package com.example.geekhome.util;

/**
 * The five choices of the feedback dialog.
 */
public interface OnDialogClickListeners {
	void doOpinion1();

	void doOpinion2();

	void doOpinion3();

	void doOpinion4();

	void doOpinion5();
}
