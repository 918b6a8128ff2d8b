package com.norvario.core.transactions;

import com.norvario.core.base.CoordinatorActivity;
import com.norvario.core.utility.AnalyticsManager;

/**
 * Opens a contact value by its type: "phone" dials, "email" writes, "website" opens the link.
 */
public class SocialMediaDelegate implements Delegate {

	private final CoordinatorActivity mAct;
	private final String type, analyticsLabel, value;

	public SocialMediaDelegate(CoordinatorActivity mAct, String type, String analyticsLabel, String value) {
		this.mAct = mAct;
		this.type = type;
		this.analyticsLabel = analyticsLabel;
		this.value = value;
	}

	@Override
	public void execute() {

		AnalyticsManager.openFeature(analyticsLabel);

		switch (type) {
			case "phone": mAct.transactionCoordinator.call(value); break;
			case "email": mAct.transactionCoordinator.emailMessage(value, null, null, null, null); break;
			case "website": mAct.transactionCoordinator.openLink(value); break;
		}

	}
}
