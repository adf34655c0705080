/*
 * Search bar with a text field and an option spinner, attached to views in an activity. create
 * hides the bar at zero height and wires Enter in the text field to searchIssued and user spinner
 * choices to optionSelected. show and hide change the height, with or without animation.
 * setOptionList installs the adapter, whose rows mark the selected option with a check image.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxEditText;
import com.prilavio.vpsxprint.callbacks.VxSearchBarCallback;

import java.util.ArrayList;
import java.util.List;

public class VxSearchBar
{
    private Activity activity;
    public LinearLayout layout;
    public VxEditText searchText;
    private Spinner spinner;
    /**
     * Position shown as selected in drop-down rows; onItemSelected and selectOption update it.
     */
    private int selectedOptionIndex;
    /**
     * True until the spinner's first onItemSelected, which is delivered when the adapter is set
     * rather than by the user.
     */
    private boolean spinnerInitialization;
    private SpinnerOptionAdapter myAdapter;
    private List<String> optionList;

    public VxSearchBarCallback callback;

    private VxSearchBar( ) { }

    public static VxSearchBar create( Activity activity, VxSearchBarCallback callback )
    {
        VxSearchBar bar = new VxSearchBar( );

        bar.activity = activity;
        bar.callback = callback;

        bar.layout = activity.findViewById( R.id.search_bar_layout );
        bar.layout.setVisibility( View.GONE );

        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) bar.layout.getLayoutParams( );
        // Zero height lets an animated show expand from nothing.
        layoutParams.height = 0;
        bar.layout.setLayoutParams( layoutParams );

        bar.searchText = bar.layout.findViewById( R.id.search_text );
        bar.searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only a hardware or IME Enter key-down with a KeyEvent triggers a search; editor
                // actions that send a null event return false and keep default handling.
                if ( keyEvent != null &&
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_DOWN
                ) {
                    VxInterface.hideKeyboard(bar.activity, bar.searchText);

                    if ( bar.callback != null )
                        bar.callback.searchIssued(bar.searchText.getText().toString());

                    return true;
                }

                return false;
            }
        });

        // Dark Mode
        if ( VxInterface.isDarkMode( activity ) ) {
            RelativeLayout spinnerLayout = bar.layout.findViewById( R.id.spinner_layout );
            spinnerLayout.setBackgroundColor(
                    ContextCompat.getColor(VxApplication.getContext(), R.color.dark_theme_tabbar));
        }

        bar.spinner = bar.layout.findViewById( R.id.spinner );
        bar.spinnerInitialization = true;
        bar.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The search box is cleared and the keyboard is shown on every selection, the
                // first one included. Only later selections refresh the check mark and notify the
                // callback.
                bar.selectedOptionIndex = position;

                // Clear search box when changing options
                bar.searchText.setText( "" );
                bar.searchText.requestFocus( );
                VxInterface.showKeyboard( bar.activity, bar.searchText );

                if ( bar.spinnerInitialization )
                    bar.spinnerInitialization = false;
                else {
                    if ( bar.myAdapter != null )
                        bar.myAdapter.notifyDataSetChanged( );

                    if ( bar.callback != null )
                        bar.callback.optionSelected( position );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }

        });

        return  bar;
    }

    public void show( boolean animation ) {
        layout.setVisibility( View.VISIBLE );

        // Animated: expands to search_bar_height. Otherwise that height is set at once.
        if ( animation )
            VxAnimation.expand( layout, (int) activity.getResources( ).getDimension( R.dimen.search_bar_height ), VxAnimation.DEFAULT_DURATION );
        else {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) layout.getLayoutParams( );
            layoutParams.height = (int) activity.getResources( ).getDimension( R.dimen.search_bar_height );
            layout.setLayoutParams( layoutParams );
        }
    }

    public void hide( boolean animation  ) {
        if ( animation ) {
            // Animated hide runs only while the bar is visible. The immediate path sets height 0
            // and GONE, which matches the state create leaves.
            if ( layout != null &&
                    layout.getVisibility( ) == View.VISIBLE )
                VxAnimation.collapseAndHide( layout, (int) activity.getResources( ).getDimension( R.dimen.search_bar_height ), VxAnimation.DEFAULT_DURATION );
        } else {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) layout.getLayoutParams( );
            layoutParams.height = 0;
            layout.setLayoutParams( layoutParams );

            layout.setVisibility( View.GONE );
        }
    }

    public void setOptionList( List<String> optionList ) {
        this.optionList = optionList;

        // The cast needs the caller to pass an ArrayList, or it throws ClassCastException. The
        // adapter reads this same list, so later changes to it appear on the next refresh.
        myAdapter = new SpinnerOptionAdapter( activity, (ArrayList<String>) this.optionList );
        spinner.setAdapter( myAdapter );
    }

    public void selectOption( int index ) {
        // Indices past the end of the list are ignored; e.g. with 3 options only 0 to 2 are
        // applied.
        if ( index <= optionList.size( ) - 1 ) {
            selectedOptionIndex = index;
            spinner.setSelection( index );

            if ( myAdapter != null )
                myAdapter.notifyDataSetChanged( );
        }
    }

    private class SpinnerOptionAdapter extends ArrayAdapter<String> {

        SpinnerOptionAdapter( Context context, ArrayList<String> options )
        {
            // Resource id 0, because getCustomView inflates its own row layout.
            super( context, 0, options );
        }

        @NonNull
        @Override
        public View getView( int position, @Nullable View convertView, @NonNull ViewGroup parent )
        {
            return getCustomView( position, convertView, parent, false );
        }

        @Override
        public View getDropDownView( int position, @Nullable View convertView, @NonNull ViewGroup parent )
        {
            return getCustomView( position, convertView, parent, true );
        }

        @NonNull
        View getCustomView( int position, @Nullable View convertView, @NonNull ViewGroup parent, boolean isDropDown )
        {
            LayoutInflater inflater = activity.getLayoutInflater( );

            // Recycled rows keep their old visibility states, so the separator and check image
            // below are set again on every call.
            if ( convertView == null )
                convertView = inflater.inflate( R.layout.search_spinner_row, parent, false );

            View separatorView =
                    convertView.findViewById( R.id.option_separator );

            if ( VxInterface.isDarkMode( activity ) )
                separatorView.setBackgroundColor( Color.BLACK );

            // Separators appear only between drop-down rows, never above the first row or in the
            // closed spinner.
            if ( isDropDown && position > 0 )
                separatorView.setVisibility( View.VISIBLE );
            else
                separatorView.setVisibility( View.GONE );

            TextView detail =
                    convertView.findViewById( R.id.option_name );
            detail.setText( optionList.get( position ) );

            ImageView detailSelectedImage =
                    convertView.findViewById( R.id.option_selected_image );
            detailSelectedImage.setVisibility( View.GONE );
            // The check image appears only in the drop-down, on the row whose position matches
            // selectedOptionIndex.
            if ( selectedOptionIndex == position && isDropDown )
                detailSelectedImage.setVisibility( View.VISIBLE );

            return convertView;
        }
    }
}
