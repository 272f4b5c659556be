/*
 * Builds an alert dialog holding a grid of icons from ImageGridAdapter and shows it as soon as it
 * is constructed.
 */
package com.ralledex.replay.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.ralledex.chat.AppHelper;
import com.ralledex.japp.vetv.R;

/**
 * Dialog showing a grid of emotion icons.
 */
public class IconDialog {

	private LayoutInflater inflater;

	IconDialog(LayoutInflater inflater) {
		this.inflater = inflater;
		// Showing happens in the constructor, so each new instance opens another dialog.
		showDialog();
	}

	private void showDialog() {
		View view = inflater.inflate(R.layout.iconview, null);
		GridView gridView = (GridView) view.findViewById(R.id.iconGridView);
		gridView.setAdapter(new ImageGridAdapter());
		// Both buttons dismiss the dialog. The positive button's handler adds no further action.
		new AlertDialog.Builder(AppHelper.context).setIcon(android.R.drawable.ic_menu_edit).setTitle("Thoát trò truyện").setView(view)
		.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setNegativeButton("Huyr", null).show();
	}
}
