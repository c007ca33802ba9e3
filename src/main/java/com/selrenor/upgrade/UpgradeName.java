package com.selrenor.upgrade;

/**
 * The name field of an upgrade package. For a two-stage package it holds an XML document whose
 * declaration is written with '+' for the blanks ("<?xml+version='1.0'+encoding='UTF-8'?>...").
 */
public class UpgradeName {
	private String name;

	UpgradeName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
