package com.rensato.park.model;

/**
 * 园区统计：只作为 EntityDao 调用 park.parkStat.* 语句时的类参数，没有对应的表
 */
public class ParkStatEntity {

}
