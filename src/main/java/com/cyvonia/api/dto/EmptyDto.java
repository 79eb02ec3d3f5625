/*
 * Declares a class with no fields or methods, so instances hold no data.
 */
package com.cyvonia.api.dto;

public class EmptyDto {
}
