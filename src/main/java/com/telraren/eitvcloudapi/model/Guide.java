package com.telraren.eitvcloudapi.model;

import java.io.Serializable;

/** The channels that have a programme guide (guide.json): a channel list (MultiEpgFragment reads it as one). */
public class Guide extends ChannelInfoList implements Serializable {
}
