/*
 * Ties a fragment's lifetime to its presenter. The presenter is created in the constructor,
 * attached to getUi() once the activity exists, and detached when the view is destroyed. It also
 * receives onResume and the state save and restore calls. The fragment's hidden flag is stored in
 * the same Bundle and applied again on re-creation.
 */
package com.valnorel.android.incallui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import valnorel.BaseView;
import valnorel.FragmentAttacher;
import valnorel.Presenter;

public abstract class BaseFragment<T extends Presenter<U>, U extends BaseView> extends Fragment {
  public T presenter;

  public BaseFragment() {
    // Runs during construction, before subclass fields are initialized, so createPresenter
    // overrides must not rely on them.
    presenter = createPresenter();
  }

  /**
   * Creates a new {@link Presenter} instance for this {@link BaseFragment}.
   */
  public abstract T createPresenter();

  /**
   * Returns the {@link Presenter} instance for this {@link BaseFragment}.
   */
  public T getPresenter() {
    return presenter;
  }

  /**
   * Returns the {@link BaseView} instance for this {@link Presenter} instance for this
   * {@link BaseFragment}.
   */
  public abstract U getUi();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    presenter.attach(this.getUi());
  }

  @Override
  public void onAttach(Context context) {
    // The host activity must implement FragmentAttacher or the cast throws; after the base attach,
    // the fragment registers itself with it.
    super.onAttach(context);
    ((FragmentAttacher) getActivity()).attachFragment(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // On re-creation the presenter restores its state first, then the fragment hides itself again
    // if key_fragment_hidden was saved as true.
    if (savedInstanceState != null) {
      presenter.onRestoreInstanceState(savedInstanceState);
      final boolean isHidden = savedInstanceState.getBoolean("key_fragment_hidden");
      if (isHidden) {
        this.getFragmentManager().beginTransaction().hide(this).commit();
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    presenter.detach(this.getUi());
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    presenter.onSaveInstanceState(outState);
    outState.putBoolean("key_fragment_hidden", this.isHidden());
  }
}
