package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.RateAndConcernData;

import java.util.List;

/**
 * Desc : 关注排行和点赞排行
 */
public class RateAndConcernDto extends BaseDto {

    /**
     * Public field with no accessors; callers read and assign it directly, and it is null until
     * assigned.
     */
    public List<RateAndConcernData> listData;

    public RateAndConcernDto() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
