/*
 * Caches the views of one animal list row so they are looked up once, when the row is created, and
 * reused when the row is rebound. The caller fills in the public id and tag fields and then styles
 * the row through bindViews.
 */
package com.teltetec.mobapp.screen;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.model.Taggable;

public class AnimalViewHolder {
    public long id;
    public Taggable tag;
    public View root;
    public TextView breedText, weeksAgeText;
    public TextView smallNumberText, indexText;
    public ProgressBar progressBar;
    public TextView birthWeekText;
    public TextView statusText;
    public View saleImage;
    public View slaughterImage;
    public View ownUseImage;
    public TextView useCodeText;

    /**
     * Each findViewById returns null when the row layout lacks that id, so the row must come from
     * a layout containing all of them.
     */
    public AnimalViewHolder(View row) {
        root = row;
        breedText = row.findViewById(R.id.textBreed);
        weeksAgeText = row.findViewById(R.id.textWeeksAge);
        smallNumberText = row.findViewById(R.id.textSmallNumber);
        indexText = row.findViewById(R.id.textIndex);
        progressBar = row.findViewById(R.id.progressBarTimeout);
        birthWeekText = row.findViewById(R.id.birthWeekText);
        statusText = row.findViewById(R.id.statusText);
        saleImage = row.findViewById(R.id.imageForSale);
        slaughterImage = row.findViewById(R.id.imageForSlaughter);
        ownUseImage = row.findViewById(R.id.imageOwnUse);
        useCodeText = row.findViewById(R.id.textUseCode);
    }

    /**
     * Passes the seven text views, but not the progress bar or the three images, to the shared row
     * styling together with colorSkip.
     */
    public void bindViews(int colorSkip) {
        BaseActivity2.styleAnimalRow(colorSkip, breedText, weeksAgeText, smallNumberText, indexText, statusText, birthWeekText, useCodeText);
    }

    public void setIndexText(String count) {
        indexText.setText(count);
    }

}
