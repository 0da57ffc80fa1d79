package com.telraren.eitvcloudapi.model;

import json.JsonField;

import java.util.List;

public class UserGroupInfoList {
    @JsonField("user_groups") public List<UserGroupInfo> userGroupList;
    @JsonField("pagination") public Pagination pagination;
}
