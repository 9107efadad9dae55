package hu.obritor.tera.thrift;

import hu.obritor.tera.thrift.object.ExceptionType;

public abstract class RequestListener {
	
	/**
	 * Notify the listener about a finished request part.
	 */
	public void onFinishedRequestPart(int percent) {
		
	}
	
	/**
	 * Notify the listener a request has been finished and receive the result.
	 */
	public abstract void onFinishedRequest(boolean success, Object result, ExceptionType exceptionType);
}
