/*
 * Holds one request with its response and exposes null-safe codes and a success check used for
 * dispatching.
 */
package me.welrotor.movie.controller.net;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

public class ReqPair {

	private EdReq request;
	private EdResp response;
	
	public ReqPair(EdReq req , EdResp resp){
		this.request = req;
		this.response = resp;
	}
	
	public EdReq getRequest() {
		return request;
	}
	public void setRequest(EdReq request) {
		this.request = request;
	}
	public EdResp getResponse() {
		return response;
	}
	public void setResponse(EdResp response) {
		this.response = response;
	}
	
	public Integer getReqCode(){
		return request == null ? null : request.getBipCode();
	}
	
	/**
	 * Dispatch matches on this response code, not on the request's.
	 */
	public Integer getRespCode(){
		return  response == null ? null : response.getBipCode();
	}
	
	/**
	 * A pair without a response counts as failed.
	 */
	public boolean isSuccess(){
	    return  response == null ? false : response.isSuccess();
	}
	
	
	
	
}
