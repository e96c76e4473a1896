// Stand-in for XSnow's IEvent: the marker of an event posted on the bus.
package com.vise.xsnow.event;

public interface IEvent {
}
