// Fresco stand-in (stubs/fresco): told when a DataSource ends with a result or a failure.
package com.facebook.datasource;

public interface DataSubscriber<T> {
	void onNewResult(DataSource<T> dataSource);

	void onFailure(DataSource<T> dataSource);
}
