/*
 * Empty model class with no fields, constructors or methods.
 */
package com.rensato.dataRes.model;

public class DataSetEntity {

}
