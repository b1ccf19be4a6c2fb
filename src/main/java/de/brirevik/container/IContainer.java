package de.brirevik.container;

/**
 * A start screen block. Implementers are Views; they sort by position and load their content in
 * start().
 */
public interface IContainer extends Comparable<IContainer> {

	void start();

	void setPosition(int position);

	int getPosition();
}
