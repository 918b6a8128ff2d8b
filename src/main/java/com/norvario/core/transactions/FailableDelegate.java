package com.norvario.core.transactions;

public interface FailableDelegate extends Delegate {
	void error(String error);
}
