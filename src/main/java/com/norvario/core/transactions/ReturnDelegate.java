package com.norvario.core.transactions;

public interface ReturnDelegate<T> {
	void receive(T value);

	void error(String error);
}
