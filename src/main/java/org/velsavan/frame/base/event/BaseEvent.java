/*
 * A Spring application event carrying a code and a message. publish() sends it through
 * SpringGlobal.ctx, so that context must be set before any call.
 */
package org.velsavan.frame.base.event;

import org.springframework.context.ApplicationEvent;
import org.velsavan.frame.vendor.spring.global.SpringGlobal;

public class BaseEvent extends ApplicationEvent
{
	private String code;
    private String msg;

	public BaseEvent(String eventCode, String eventMsg)
	{
        // The code also becomes the event source; setCode later changes only the field, not the
        // source.
        super(eventCode);
        this.code = eventCode;
        this.msg = eventMsg;
	}

	/**
     * 发布事件
     */
    public void publish()
    {
        SpringGlobal.ctx.publishEvent(this);
    }

	public String getCode()
	{
		return code;
	}

	public String getMsg()
	{
		return msg;
	}

	public BaseEvent setCode(String code)
	{
		this.code = code;
		return this;
	}

	public BaseEvent setMsg(String msg)
	{
		this.msg = msg;
		return this;
	}
}
