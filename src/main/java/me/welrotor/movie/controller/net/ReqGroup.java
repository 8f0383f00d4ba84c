/*
 * Ordered list of request/response pairs from one batch, with helpers to add a pair and read the
 * first.
 */
package me.welrotor.movie.controller.net;

import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

import java.util.ArrayList;

public class ReqGroup extends ArrayList<ReqPair> {
	
	public ReqGroup() {
        super(1);
    }
	
	public ReqGroup(EdReq req, EdResp resp) {
		this();
		add(req , resp);
	}
	
	public boolean add(EdReq req, EdResp resp){
		return add(new ReqPair(req, resp));
	}
	
	public ReqPair getFirst(){
	    // Returns null for an empty group.
	    return isEmpty() ? null : get(0); 
	}
}
