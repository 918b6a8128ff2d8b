package com.norvario.core.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norvario.core.models.PopupObject;

import java.io.Serializable;
import java.util.Map;

/**
 * A screen of the app. The OCVArgs it is built with are stored under "args", in the fragment's
 * arguments or, from Kotlin's `frag.arguments = bundle`, in the `arguments` field; onCreate leaves
 * their pairs in `arguments`.
 */
public class BaseFragment extends Fragment {

	public CoordinatorActivity mAct;
	protected Bundle arguments;
	protected View view;
	protected int layoutID;
	protected boolean usesToolbar = true;
	protected PopupObject popup;
	protected String header, subheader, analyticsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle source = arguments != null && arguments.containsKey("args") ? arguments : getArguments();

		if (source != null && source.get("args") instanceof Map) {

			arguments = new Bundle();

			for (Map.Entry<?, ?> e : ((Map<?, ?>) source.get("args")).entrySet()) {
				arguments.putSerializable((String) e.getKey(), (Serializable) e.getValue());
			}

		}

		if (arguments == null) arguments = new Bundle();

		if (arguments.get("title") != null) header = (String) arguments.get("title");

		if (arguments.get("analyticsID") != null) analyticsId = (String) arguments.get("analyticsID");

	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		return view == null ? null : (T) view.findViewById(id);
	}

	public CoordinatorActivity getCoordinatorAct() {
		return mAct;
	}

	public void setCoordinatorAct(CoordinatorActivity activity) {
		mAct = activity;
	}

}
