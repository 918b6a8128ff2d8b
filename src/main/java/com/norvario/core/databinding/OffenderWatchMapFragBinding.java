/*
 * View binding for the offender_watch_map_frag layout. The inflate methods build the layout, then
 * bind looks up each of the eleven required child views by id and returns a binding holding them
 * as final fields alongside the RelativeLayout root. If any lookup finds nothing, bind throws a
 * NullPointerException naming that id's resource, so a binding never holds a null field.
 */
package com.norvario.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norvario.core.R;
import com.norvario.core.components.SpecialMapView;

import net.steamcrafted.materialiconlib.MaterialIconView;

public final class OffenderWatchMapFragBinding implements ViewBinding {

  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final TextView cardIndexTv;

  @NonNull
  public final MaterialIconView centerMeButton;

  @NonNull
  public final ImageButton centerPinsButton;

  @NonNull
  public final MaterialIconView layersButton;

  @NonNull
  public final SpecialMapView mapView;

  @NonNull
  public final ViewPager2 mapViewPager;

  @NonNull
  public final EditText offenderSearch;

  @NonNull
  public final ImageButton offenderWatchOverlayButton;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final CardView viewPagerIndexCard;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been found.
   */
  private OffenderWatchMapFragBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonContainer, @NonNull TextView cardIndexTv,
      @NonNull MaterialIconView centerMeButton, @NonNull ImageButton centerPinsButton,
      @NonNull MaterialIconView layersButton, @NonNull SpecialMapView mapView,
      @NonNull ViewPager2 mapViewPager, @NonNull EditText offenderSearch,
      @NonNull ImageButton offenderWatchOverlayButton, @NonNull LinearLayout searchBar,
      @NonNull CardView viewPagerIndexCard) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.cardIndexTv = cardIndexTv;
    this.centerMeButton = centerMeButton;
    this.centerPinsButton = centerPinsButton;
    this.layersButton = layersButton;
    this.mapView = mapView;
    this.mapViewPager = mapViewPager;
    this.offenderSearch = offenderSearch;
    this.offenderWatchOverlayButton = offenderWatchOverlayButton;
    this.searchBar = searchBar;
    this.viewPagerIndexCard = viewPagerIndexCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OffenderWatchMapFragBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so layout params from the root element are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OffenderWatchMapFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and adds the root by hand afterwards, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.offender_watch_map_frag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OffenderWatchMapFragBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception
    int id;
    // A labeled block: each failed lookup breaks out to the code after the block with id still
    // holding the id that failed. For example, if map_view is missing, id equals R.id.map_view
    // when the break runs, and the exception names that resource.
    missingId: {
      id = R.id.button_container;
      RelativeLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.card_index_tv;
      TextView cardIndexTv = ViewBindings.findChildViewById(rootView, id);
      if (cardIndexTv == null) {
        break missingId;
      }

      id = R.id.center_me_button;
      MaterialIconView centerMeButton = ViewBindings.findChildViewById(rootView, id);
      if (centerMeButton == null) {
        break missingId;
      }

      id = R.id.center_pins_button;
      ImageButton centerPinsButton = ViewBindings.findChildViewById(rootView, id);
      if (centerPinsButton == null) {
        break missingId;
      }

      id = R.id.layers_button;
      MaterialIconView layersButton = ViewBindings.findChildViewById(rootView, id);
      if (layersButton == null) {
        break missingId;
      }

      id = R.id.map_view;
      SpecialMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.map_view_pager;
      ViewPager2 mapViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mapViewPager == null) {
        break missingId;
      }

      id = R.id.offender_search;
      EditText offenderSearch = ViewBindings.findChildViewById(rootView, id);
      if (offenderSearch == null) {
        break missingId;
      }

      id = R.id.offender_watch_overlay_button;
      ImageButton offenderWatchOverlayButton = ViewBindings.findChildViewById(rootView, id);
      if (offenderWatchOverlayButton == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.view_pager_index_card;
      CardView viewPagerIndexCard = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndexCard == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view whose root is any other type throws
      // ClassCastException even when every child is found.
      return new OffenderWatchMapFragBinding((RelativeLayout) rootView, buttonContainer, cardIndexTv,
          centerMeButton, centerPinsButton, layersButton, mapView, mapViewPager, offenderSearch,
          offenderWatchOverlayButton, searchBar, viewPagerIndexCard);
    }
    // getResourceName returns the full package:type/entry name of the missing id, which makes the
    // message point to the exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
